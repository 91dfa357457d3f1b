/*
 * Gson deserializer for ChatMessage that keeps businessBody as raw JSON text when it is an object
 * or an array. It removes the field from the incoming object, maps the rest with a fresh Gson,
 * then stores the text through setBusinessBody. When businessBody is absent, or is a string,
 * number or null, plain Gson maps the whole object.
 */
package app.chat.network;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sj.hichat88.bean.msg.ChatMessage;

import java.lang.reflect.Type;

public class ChatMessageDeserializer implements JsonDeserializer<ChatMessage> {

  @Override
  public ChatMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    if (json.getAsJsonObject().has("businessBody") && json.getAsJsonObject().get("businessBody").isJsonObject()) {
      JsonElement businessBody = json.getAsJsonObject().get("businessBody").getAsJsonObject();
      // The passed element itself loses the field, so callers see it removed afterwards.
      json.getAsJsonObject().remove("businessBody");
      // A new Gson is used instead of context, because context would route ChatMessage back into
      // this deserializer. As a result, adapters registered on the outer Gson do not apply to
      // ChatMessage's fields.
      ChatMessage message = new Gson().fromJson(json, ChatMessage.class);
      // Example: {"businessBody":{"a":1}} stores the string {"a":1}.
      message.setBusinessBody(businessBody.toString());
      return message;
    } else if (json.getAsJsonObject().has("businessBody") && json.getAsJsonObject().get("businessBody").isJsonArray()) {
      JsonElement businessBody = json.getAsJsonObject().get("businessBody").getAsJsonArray();
      json.getAsJsonObject().remove("businessBody");
      ChatMessage message = new Gson().fromJson(json, ChatMessage.class);
      message.setBusinessBody(businessBody.toString());
      return message;
    } else {
      return new Gson().fromJson(json, ChatMessage.class);
    }
  }
}
