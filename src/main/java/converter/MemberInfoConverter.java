package converter;

import com.sj.hichat88.bean.MemberInfo;
import org.greenrobot.greendao.converter.PropertyConverter;

import json.JsonUtils;

/**
 * Stores a group member's MemberInfo in its TEXT column as JSON.
 */
public class MemberInfoConverter implements PropertyConverter<MemberInfo, String> {
    @Override
    public MemberInfo convertToEntityProperty(String databaseValue) {
        return JsonUtils.fromJson(databaseValue, MemberInfo.class);
    }

    @Override
    public String convertToDatabaseValue(MemberInfo entityProperty) {
        return JsonUtils.toJson(entityProperty);
    }
}
