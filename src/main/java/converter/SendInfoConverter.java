/*
 * greenDAO reads through the first method and writes through the second, both via the shared Gson
 * in JsonUtils.
 */
package converter;

import com.sj.hichat88.bean.msg.SendInfo;
import org.greenrobot.greendao.converter.PropertyConverter;

import json.JsonUtils;

/**
 * Stores a message's SendInfo in its TEXT column as JSON.
 */
public class SendInfoConverter implements PropertyConverter<SendInfo, String> {
    @Override
    public SendInfo convertToEntityProperty(String databaseValue) {
        // Gson returns null for a null column value, so a row with no stored info loads as null.
        return JsonUtils.fromJson(databaseValue, SendInfo.class);
    }

    @Override
    public String convertToDatabaseValue(SendInfo entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
