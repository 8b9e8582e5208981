/*
 * Loads the native library megjb when the application process starts, before any activity is
 * created.
 */
package com.zx.meizhirun;

import android.app.Application;

public class CmgameApplication extends Application{

    @Override
    public void onCreate() {
        try { 
            System.loadLibrary("megjb");
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
    }
       
    

}
