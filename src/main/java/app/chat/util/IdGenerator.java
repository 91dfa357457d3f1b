/*
 * Builds random hex identifiers from java.util.UUID strings with the dashes removed.
 */
package app.chat.util;

import java.util.UUID;

public class IdGenerator {

    public static String generateShortId() {
        String uuidStr = UUID.randomUUID().toString();
        String[] splitUUID = uuidStr.split("-");
        // Keeps the first, second and fifth UUID groups: 8 + 4 + 12 = 24 hex characters.
        return splitUUID[0] + splitUUID[1] + splitUUID[4];
    }

    public static String generateUuid(){
        String uuidStr = UUID.randomUUID().toString();
        String[] splitUUID = uuidStr.split("-");
        // All five groups joined: 32 hex characters.
        return splitUUID[0] + splitUUID[1] + splitUUID[2] + splitUUID[3] + splitUUID[4];
    }
}
