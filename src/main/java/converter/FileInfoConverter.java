/*
 * greenDAO calls the first method when it reads a row and the second when it writes one; both go
 * through JsonUtils, so the column holds Gson's JSON form of the list.
 */
package converter;

import com.sj.hichat88.bean.msg.LocalFile;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

import json.JsonUtils;

/**
 * Stores a message's file list in its TEXT column as JSON.
 */
public class FileInfoConverter implements PropertyConverter<List<LocalFile>, String> {
    @Override
    public List<LocalFile> convertToEntityProperty(String databaseValue) {
        // parseList keeps LocalFile as the element type; Gson returns null for a null column
        // value.
        return JsonUtils.parseList(databaseValue, LocalFile.class);
    }

    @Override
    public String convertToDatabaseValue(List<LocalFile> entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
