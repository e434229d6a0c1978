/*
 * Passes the working directory's lib folder to the jar loader, then starts the Netty push server,
 * printing any exception.
 */
package com.talvefen.main;

import com.talvefen.socket.netty.PushServerNetty;

public class PushAndroidStart {
    public static void main(String[] args)  {
        try {
          ClassLoaderUtil.loadJarPath(System.getProperty("user.dir") + "/lib");
          PushServerNetty.main(null);
        } catch (Exception e) {
           e.printStackTrace();

        }
    }
}
