/*
 * Sets up the splash layout and wires its button to start MainActivity on every click, whatever
 * state the lookup is in. The lookup runs only when PDMirrorUtils reports a connection, so offline
 * the button stays enabled from the start and no density is looked up.
 */
package pt.com.dradarex.pdmirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start screen. With a network connection it looks the phone's screen density up online through
 * RequestTask, which enables the button again when it ends; the button opens MainActivity.
 */
public class SplashActivity extends Activity {

	private Button mAuthButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		mAuthButton = findViewById(R.id.authbutton);
		mAuthButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
			}
		});

		if (PDMirrorUtils.haveInternetConnection(this)) {
			// Disabled before the task is started, so the button can't be pressed before the
			// density is stored.
			setEnableAuthButton(false);
			new RequestTask(this).execute();
		}
	}

	public void setEnableAuthButton(boolean enabled) {
		mAuthButton.setEnabled(enabled);
	}
}
