package pt.com.dradarex.pdmirror;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int arrowbuttons=0x7f020000;
        public static final int close=0x7f020001;
        public static final int closei=0x7f020002;
        public static final int helpicon=0x7f020003;
        public static final int hidegui=0x7f020004;
        public static final int hideguioriginal=0x7f020005;
        public static final int hideguiwhite=0x7f020006;
        public static final int hideguiwhiteoriginal=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int infoicon=0x7f020009;
        public static final int infoiconwhite=0x7f02000a;
        public static final int ipdminus=0x7f02000b;
        public static final int ipdplus=0x7f02000c;
        public static final int ipdplusinactive=0x7f02000d;
        public static final int layoutbg=0x7f02000e;
        public static final int leftarrow=0x7f02000f;
        public static final int logo=0x7f020010;
        public static final int logogrande=0x7f020011;
        public static final int logogsesp=0x7f020012;
        public static final int logoplay=0x7f020013;
        public static final int open=0x7f020014;
        public static final int openi=0x7f020015;
        public static final int pdmirror=0x7f020016;
        public static final int question=0x7f020017;
        public static final int question2=0x7f020018;
        public static final int question3=0x7f020019;
        public static final int question4=0x7f02001a;
        public static final int rightarrow=0x7f02001b;
        public static final int roundbutton=0x7f02001c;
        public static final int roundbutton_pressed=0x7f02001d;
    }
    public static final class id {
        public static final int authbutton=0x7f090016;
        public static final int buttonsView2=0x7f090007;
        public static final int dialogButtonOK=0x7f090001;
        public static final int editText1=0x7f090015;
        public static final int helpButton=0x7f090004;
        public static final int imageButton2=0x7f090008;
        public static final int imageButton22=0x7f09000a;
        public static final int imageButton22r=0x7f09000d;
        public static final int imageButton2r=0x7f09000f;
        public static final int imageButton4=0x7f09000b;
        public static final int imageButton42=0x7f090009;
        public static final int imageButton42r=0x7f090010;
        public static final int imageButton4r=0x7f090011;
        public static final int imageView1=0x7f090013;
        public static final int imageView2=0x7f090014;
        public static final int layouttext=0x7f09000c;
        public static final int lightsButton=0x7f090005;
        public static final int mainLayout=0x7f090002;
        public static final int measureView=0x7f090006;
        public static final int textView1=0x7f09000e;
        public static final int textView12=0x7f090012;
        public static final int topLayout=0x7f090003;
        public static final int videoView1=0x7f090000;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f070000;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class raw {
        public static final int vid=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int ga_trackingId=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
}
