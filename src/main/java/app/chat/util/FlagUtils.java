/*
 * Reads an int flag as on only when it equals 1.
 */
package app.chat.util;

public class FlagUtils {

    public static boolean isOnState(int direction){
        return direction == 1;
    }
}
