package converter;

import com.sj.hichat88.bean.SimpleUserInfo;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

import json.JsonUtils;

/**
 * Stores the users a message mentions in its TEXT column as JSON.
 */
public class AitUsersConverter implements PropertyConverter<List<SimpleUserInfo>, String> {
    @Override
    public List<SimpleUserInfo> convertToEntityProperty(String databaseValue) {
        return JsonUtils.parseList(databaseValue, SimpleUserInfo.class);
    }

    @Override
    public String convertToDatabaseValue(List<SimpleUserInfo> entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
