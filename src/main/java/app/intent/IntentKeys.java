/*
 * Holds public static string fields, each set to a fixed key literal, so that callers can name a
 * key through a field instead of repeating its text. The fields are not final, so any code can
 * reassign them at runtime.
 */
package app.intent;

public class IntentKeys {
    public static String messageItem = "message_item";
    public static String chatMessage = "chatMessage";
    public static String roomInfo = "room_info";//房间详细信息
    public static String senderId = "sender_id";//发送者ID
    public static String fileType = "file_type"; //文件类型
    public static String countryCode = "country_code"; // 国家编码
    public static String countryName = "country_name"; // 国家名
    public static String countryInfo = "country_info";
    public static String platformSource = "platform_source";//平台来源
    public static String parcelableObject = "parcelable_object";
    public static String isLoginOut = "is_login_out";
    public static String isLowMemory = "is_low_memory";
    public static String uiType = "ui_type";
    public static String switchPlatform = "switch_platform";//是否切换平台
    public static String autoOpenCamera = "auto_open_camera";//自动打开相机
    /**
     * This value is upper case and prefixed, unlike the lower-case snake_case values above it.
     */
    public static String contactFriendSign="EXTRA_CONTACT_FRIEND_SIGN";

}
