/*
 * greenDAO reads through the first method and writes through the second, both via the shared Gson
 * in JsonUtils.
 */
package converter;

import com.sj.hichat88.bean.msg.ReceiveInfo;
import org.greenrobot.greendao.converter.PropertyConverter;

import json.JsonUtils;

/**
 * Stores a message's ReceiveInfo in its TEXT column as JSON.
 */
public class ReceivedInfoConverter implements PropertyConverter<ReceiveInfo, String> {
    @Override
    public ReceiveInfo convertToEntityProperty(String databaseValue) {
        // Gson returns null for a null column value, so a row with no stored info loads as null.
        return JsonUtils.fromJson(databaseValue, ReceiveInfo.class);
    }

    @Override
    public String convertToDatabaseValue(ReceiveInfo entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
