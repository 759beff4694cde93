package com.zensator.games.boardgames.ludo;

public final class R {
    public static final class array {
        public static final int input_methods=0x7f080000;
        public static final int input_methods_values=0x7f080001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int blue=0x7f020000;
        public static final int continue_clicked=0x7f020001;
        public static final int continue_img=0x7f020002;
        public static final int continue_selector=0x7f020003;
        public static final int zensator=0x7f020004;
        public static final int green=0x7f020005;
        public static final int help_clicked=0x7f020006;
        public static final int help_img=0x7f020007;
        public static final int help_selector=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int logo1=0x7f02000a;
        public static final int options_clicked=0x7f02000b;
        public static final int options_img=0x7f02000c;
        public static final int options_selector=0x7f02000d;
        public static final int red=0x7f02000e;
        public static final int settings=0x7f02000f;
        public static final int start_clicked=0x7f020010;
        public static final int start_img=0x7f020011;
        public static final int start_selector=0x7f020012;
        public static final int yellow=0x7f020013;
    }
    public static final class id {
        public static final int ImageView01=0x7f0a0012;
        public static final int btnBlue=0x7f0a0003;
        public static final int btnContinue=0x7f0a0013;
        public static final int btnGreen=0x7f0a0000;
        public static final int btnHelp=0x7f0a0016;
        public static final int btnOptions=0x7f0a0015;
        public static final int btnRed=0x7f0a0001;
        public static final int btnStart=0x7f0a0014;
        public static final int btnStatistics=0x7f0a0009;
        public static final int btnYellow=0x7f0a0002;
        public static final int container=0x7f0a0004;
        public static final int dxlogo=0x7f0a0006;
        public static final int zensatorLogo=0x7f0a0011;
        public static final int img=0x7f0a000f;
        public static final int img1=0x7f0a000b;
        public static final int img2=0x7f0a000c;
        public static final int img3=0x7f0a000d;
        public static final int img4=0x7f0a000e;
        public static final int imgWinner=0x7f0a000a;
        public static final int layoutLogo=0x7f0a0010;
        public static final int lstStats=0x7f0a0007;
        public static final int menu_item_settings=0x7f0a0017;
        public static final int textResultMsg=0x7f0a0008;
        public static final int textRoundsValue=0x7f0a0005;
    }
    public static final class layout {
        public static final int color_picker=0x7f030000;
        public static final int game=0x7f030001;
        public static final int game_result=0x7f030002;
        public static final int game_result_diag=0x7f030003;
        public static final int list_row=0x7f030004;
        public static final int list_row2=0x7f030005;
        public static final int logo=0x7f030006;
        public static final int main=0x7f030007;
    }
    public static final class menu {
        public static final int option_menu=0x7f090000;
    }
    public static final class raw {
        public static final int dice_shake=0x7f050000;
        public static final int dice_throw=0x7f050001;
        public static final int r1=0x7f050002;
        public static final int r2=0x7f050003;
        public static final int r3=0x7f050004;
        public static final int r4=0x7f050005;
    }
    public static final class string {
        public static final int Ludo=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int completed_pieces=0x7f070003;
        public static final int desc=0x7f07000d;
        public static final int email_subject=0x7f07000a;
        public static final int email_to=0x7f07000b;
        public static final int file_name=0x7f070002;
        public static final int loser_msg=0x7f070009;
        public static final int paused_times=0x7f070004;
        public static final int players_stats=0x7f070007;
        public static final int publisher_id=0x7f07000c;
        public static final int rounds=0x7f070006;
        public static final int winner=0x7f070005;
        public static final int winner_msg=0x7f070008;
    }
    public static final class style {
        public static final int ResultFont=0x7f060000;
        public static final int RowFont=0x7f060001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
