/*
 * Gson adapter that reads integers leniently. Booleans map to 1 and 0, numeric strings are parsed,
 * and null, empty or unparsable strings become 0 instead of failing. Writing emits the number, or
 * JSON null for a null value.
 */
package app.chat.network;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken numberType = in.peek();
        switch (numberType) {
            case BOOLEAN:
                boolean isVal = in.nextBoolean();
                return isVal == true ? 1 : 0;
            case NUMBER:
                // A NUMBER token that is not an exact int, such as 1.5 or a value past the int
                // range, makes nextInt throw, and that case is not caught here.
                return in.nextInt();
            case STRING:
                String text = in.nextString();
                // Examples: "" gives 0, "TRUE" gives 1, "-7" gives -7, and " 5" or "1.0" gives 0
                // because parseInt rejects them.
                if (TextUtils.isEmpty(text)) {
                    return 0;
                } else if (text.equalsIgnoreCase("true")) {
                    return 1;
                } else if (text.equalsIgnoreCase("false")) {
                    return 0;
                } else if (text.equals("1")) {
                    return 1;
                } else if (text.equals("0")) {
                    return 0;
                } else {
                    try {
                        return Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            case NULL:
                // nextNull consumes the token so the reader advances past it.
                in.nextNull();
                return 0;
            default:
                return 0;
        }
    }
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }
}
