/*
 * Application subclass holding one int, set and read through two methods.
 */
package talvotia.photocallerid;

import android.app.Application;

public class GetSetter extends Application {
    private int bg;

    public void setBackground(int bg){
        this.bg = bg;
    }

    public int getBackground(){
        return bg;
    }
}
