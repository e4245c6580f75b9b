/*
 * Checks in the background whether an su binary is on the PATH and reports a diagnostic code when
 * it is. detect hands the check to TaskRunner so the caller never waits on the process.
 */
package com.lanvotro.instrument.internal;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class RootDetector {

    public static void detect() {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public final void run() {
                // Reports -43 when an su binary is found on the PATH
                if (isSuOnPath()) {
                    Diagnostics.report(-43, "", null);
                }
            }
        });
    }

    private static boolean isSuOnPath() {
        BufferedReader reader = null;
        Process proc = null;
        try {
            proc = Runtime.getRuntime()
                    .exec(new String[]{"which", "su"});
            reader = new BufferedReader(
                    new InputStreamReader(proc.getInputStream())
            );
            // which prints a path only when it finds the program, so any output line means found;
            // if which cannot run, the catch gives false.
            return reader.readLine() != null;
        } catch (Throwable ignored) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
    }
}
