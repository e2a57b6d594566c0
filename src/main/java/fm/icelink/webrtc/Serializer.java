/*
 * Converts the WebRTC data-channel and local-media argument objects to and from the string form
 * handled by fm.Serializer, with one key per field. Each public deserialize method gives
 * fm.Serializer a factory that builds an empty object and a per-key callback that fills it in.
 * Each public serialize method gives it a callback that writes fields into a key/value map. The
 * three local-start argument types share the BaseMediaArgs handlers, and receive args nest a whole
 * data-channel info string under one key. Exceptions thrown inside any factory or callback are
 * caught and discarded, so they never reach fm.Serializer.
 */
package fm.icelink.webrtc;

import fm.HashMapExtensions;
import fm.NullableBoolean;
import fm.NullableInteger;
import fm.NullableLong;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless static helpers. Each serialize and deserialize pair must use the same key names, such
 * as audio, ssrc and exceptionMessage, for a value to survive a round trip.
 */
class Serializer {
  /**
   * The label starts empty. A later label key overwrites it, and if none arrives it stays empty.
   */
  static DataChannelInfo createDataChannelInfo() {
    return new DataChannelInfo("");
  }
  static DataChannelReceiveArgs createDataChannelReceiveArgs() {
    return new DataChannelReceiveArgs();
  }
  static LocalStartArgs createLocalStartArgs() {
    return new LocalStartArgs();
  }
  static LocalStartFailureArgs createLocalStartFailureArgs() {
    return new LocalStartFailureArgs();
  }
  static LocalStartSuccessArgs createLocalStartSuccessArgs() {
    return new LocalStartSuccessArgs();
  }
  /**
   * Handles one key of the shared media fields and ignores unknown keys. For audio, video, width,
   * height and frame rate, a value that fails to parse leaves the field as it was. The two device
   * numbers instead store the parsed nullable itself, so a no-value state is kept, and
   * serializeBaseMediaArgsCallback later uses that state to decide whether to write the key.
   */
  static void deserializeBaseMediaArgsCallback(BaseMediaArgs value, String key, String childValue) {
    NullableBoolean nullableBoolean; NullableInteger nullableInteger;
    if (key.equals("audio")) {
      nullableBoolean = fm.Serializer.deserializeBoolean(childValue); if (nullableBoolean.getHasValue()) { value.setAudio(nullableBoolean.getValue()); }
    }
    else if (key.equals("video")) {
      nullableBoolean = fm.Serializer.deserializeBoolean(childValue); if (nullableBoolean.getHasValue()) { value.setVideo(nullableBoolean.getValue()); }
    }
    else if (key.equals("videoWidth")) {
      nullableInteger = fm.Serializer.deserializeInteger(childValue); if (nullableInteger.getHasValue()) { value.setVideoWidth(nullableInteger.getValue()); }
    }
    else if (key.equals("videoHeight")) {
      nullableInteger = fm.Serializer.deserializeInteger(childValue); if (nullableInteger.getHasValue()) { value.setVideoHeight(nullableInteger.getValue()); }
    }
    else if (key.equals("videoFrameRate")) {
      nullableInteger = fm.Serializer.deserializeInteger(childValue); if (nullableInteger.getHasValue()) { value.setVideoFrameRate(nullableInteger.getValue()); }
    }
else if (key.equals("audioDeviceNumber")) {
  value.setAudioDeviceNumber(fm.Serializer.deserializeInteger(childValue));
  
}
else if (key.equals("videoDeviceNumber")) {
  value.setVideoDeviceNumber(fm.Serializer.deserializeInteger(childValue));
  
}
  }
  public static DataChannelInfo deserializeDataChannelInfo(String childValue) {
      // fm.Serializer drives the two anonymous objects. The factory supplies the instance, and the
      // callback receives that instance as value along with each key and its raw child string.
      return (DataChannelInfo)fm.Serializer.deserializeObject(childValue, new fm.EmptyFunction() { public Object invoke() {
      DataChannelInfo outValue = null; 
      try {
          // If construction throws, the exception is swallowed and null is handed back to
          // fm.Serializer.
          outValue = createDataChannelInfo();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          // A failure while applying one key is dropped here and does not propagate out of the
          // callback.
          deserializeDataChannelInfoCallback((DataChannelInfo)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
  }
  public static DataChannelInfo[] deserializeDataChannelInfoArray(String childValue) {
    ArrayList<DataChannelInfo> array;
    
    array = fm.Serializer.deserializeObjectArray(childValue, new fm.EmptyFunction() { public Object invoke() {
      DataChannelInfo outValue = null; 
      try {
          outValue = createDataChannelInfo();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          deserializeDataChannelInfoCallback((DataChannelInfo)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
    // A null list from fm.Serializer passes through as null, not as an empty array. Otherwise the
    // list is copied into a typed array in the same order.
    return array == null ? null : (DataChannelInfo[])array.toArray(new DataChannelInfo[0]);
  }
  static void deserializeDataChannelInfoCallback(DataChannelInfo value, String key, String childValue) {
    NullableLong nullableLong;
    if ("label".equals(key)) {
      value.setLabel(fm.Serializer.deserializeString(childValue));
      
    }
    else if ("ssrc".equals(key)) {
      // The wire key ssrc fills the synchronization source. An unparseable value leaves the
      // previous value in place.
      nullableLong = fm.Serializer.deserializeLong(childValue); if ((nullableLong.getHasValue())) { value.setSynchronizationSource(nullableLong.getValue());  };
    }
    else if ("cname".equals(key)) {
      value.setCname(fm.Serializer.deserializeString(childValue));
    }
  }
  public static DataChannelReceiveArgs deserializeDataChannelReceiveArgs(String childValue) {
      return (DataChannelReceiveArgs)fm.Serializer.deserializeObject(childValue, new fm.EmptyFunction() { public Object invoke() {
      DataChannelReceiveArgs outValue = null; 
      try {
          outValue = createDataChannelReceiveArgs();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          deserializeDataChannelReceiveArgsCallback((DataChannelReceiveArgs)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
  }
  static void deserializeDataChannelReceiveArgsCallback(DataChannelReceiveArgs value, String key, String childValue) {
    if ("channelInfo".equals(key)) {
      // The nested value is itself a string produced by serializeDataChannelInfo, so it goes
      // through the full object reader, not a scalar one.
      value.setChannelInfo(deserializeDataChannelInfo(childValue));
    }
    else if ("data".equals(key)) {
      value.setData(fm.Serializer.deserializeString(childValue));
    }
  }
  public static LocalStartArgs deserializeLocalStartArgs(String childValue) {
      // Same factory-plus-callback pattern as above, but through deserializeObjectFast, which
      // matches serializeLocalStartArgs writing with serializeObjectFast.
      return (LocalStartArgs)fm.Serializer.deserializeObjectFast(childValue, new fm.EmptyFunction() { public Object invoke() {
      LocalStartArgs outValue = null; 
      try {
          outValue = createLocalStartArgs();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          deserializeLocalStartArgsCallback((LocalStartArgs)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
  }
  static void deserializeLocalStartArgsCallback(LocalStartArgs value, String key, String childValue) {
    // This type has no fields beyond the shared media ones, so every key goes to the base handler.
    deserializeBaseMediaArgsCallback(value, key, childValue);
  }
  public static LocalStartFailureArgs deserializeLocalStartFailureArgs(String childValue) {
      return (LocalStartFailureArgs)fm.Serializer.deserializeObjectFast(childValue, new fm.EmptyFunction() { public Object invoke() {
      LocalStartFailureArgs outValue = null; 
      try {
          outValue = createLocalStartFailureArgs();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          deserializeLocalStartFailureArgsCallback((LocalStartFailureArgs)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
  }
  static void deserializeLocalStartFailureArgsCallback(LocalStartFailureArgs value, String key, String childValue) {
    if ("exceptionMessage".equals(key)) {
      // Only the message survives the round trip. A plain Exception is rebuilt around it, so the
      // original exception type and stack trace are not restored.
      value.setException(new Exception(fm.Serializer.deserializeString(childValue)));
    }
    else { 
  // Every other key, including unknown ones, is passed to the shared media handler.
  deserializeBaseMediaArgsCallback(value, key, childValue); }
  }
  public static LocalStartSuccessArgs deserializeLocalStartSuccessArgs(String childValue) {
      return (LocalStartSuccessArgs)fm.Serializer.deserializeObjectFast(childValue, new fm.EmptyFunction() { public Object invoke() {
      LocalStartSuccessArgs outValue = null; 
      try {
          outValue = createLocalStartSuccessArgs();
      } catch(Exception e) { 
      }
      return outValue;
    }
  }, new fm.DeserializeCallback() { public void invoke(Object value, String key, String childValue) {
      try {
          deserializeLocalStartSuccessArgsCallback((LocalStartSuccessArgs)value, key, childValue);
      } catch(Exception e) {
      }
    }
    });
  }
  static void deserializeLocalStartSuccessArgsCallback(LocalStartSuccessArgs value, String key, String childValue) {
    deserializeBaseMediaArgsCallback(value, key, childValue);
  }
  /**
   * Writes the five scalar media fields every time, wrapping each primitive in a nullable so it
   * always has a value. The device numbers are written only when set. Example: with no audio
   * device chosen, the map gets audio, video, videoWidth, videoHeight and videoFrameRate but no
   * audioDeviceNumber, and on reading, that field stays as the newly created object has it.
   */
  static void serializeBaseMediaArgsCallback(BaseMediaArgs value, HashMap keyValueMap) {
    HashMapExtensions.getItem(keyValueMap).put("audio", fm.Serializer.serializeBoolean(new NullableBoolean(value.getAudio())));
    HashMapExtensions.getItem(keyValueMap).put("video", fm.Serializer.serializeBoolean(new NullableBoolean(value.getVideo())));
    HashMapExtensions.getItem(keyValueMap).put("videoWidth", fm.Serializer.serializeInteger(new NullableInteger(value.getVideoWidth())));
    HashMapExtensions.getItem(keyValueMap).put("videoHeight", fm.Serializer.serializeInteger(new NullableInteger(value.getVideoHeight())));
    HashMapExtensions.getItem(keyValueMap).put("videoFrameRate", fm.Serializer.serializeInteger(new NullableInteger(value.getVideoFrameRate())));
{ 
if (value.getAudioDeviceNumber().getHasValue()) { HashMapExtensions.getItem(keyValueMap).put("audioDeviceNumber", fm.Serializer.serializeInteger(value.getAudioDeviceNumber()));  }
if (value.getVideoDeviceNumber().getHasValue()) { HashMapExtensions.getItem(keyValueMap).put("videoDeviceNumber", fm.Serializer.serializeInteger(value.getVideoDeviceNumber()));  }
}
  }
  public static String serializeDataChannelInfo(DataChannelInfo value) {
    // A write callback swallows its own exceptions, so if one field writer throws, the keys after
    // it in that callback are left out of the produced string.
    return fm.Serializer.serializeObject(value, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeDataChannelInfoCallback((DataChannelInfo)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  public static String serializeDataChannelInfoArray(DataChannelInfo[] array) {
    // Uses the same callback as serializeDataChannelInfo, which fm.Serializer applies to the
    // array's elements.
    return fm.Serializer.serializeObjectArray(array, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeDataChannelInfoCallback((DataChannelInfo)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  static void serializeDataChannelInfoCallback(DataChannelInfo value, HashMap keyValueMap) {
    { 
// A null label or cname is left out rather than written, while ssrc is always present. When label
// is missing, the reader keeps the empty label set by createDataChannelInfo.
if ((value.getLabel()) != null) { HashMapExtensions.getItem(keyValueMap).put("label", fm.Serializer.serializeString(value.getLabel()));  }
HashMapExtensions.getItem(keyValueMap).put("ssrc", fm.Serializer.serializeLong(new NullableLong(value.getSynchronizationSource())));
if ((value.getCname()) != null) { HashMapExtensions.getItem(keyValueMap).put("cname", fm.Serializer.serializeString(value.getCname()));  }
}
  }
  public static String serializeDataChannelReceiveArgs(DataChannelReceiveArgs value) {
    return fm.Serializer.serializeObject(value, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeDataChannelReceiveArgsCallback((DataChannelReceiveArgs)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  static void serializeDataChannelReceiveArgsCallback(DataChannelReceiveArgs value, HashMap keyValueMap) {
    { 
// channelInfo is stored as an already-serialized string, which
// deserializeDataChannelReceiveArgsCallback unpacks with deserializeDataChannelInfo.
if ((value.getChannelInfo()) != null) { HashMapExtensions.getItem(keyValueMap).put("channelInfo", serializeDataChannelInfo(value.getChannelInfo()));  }
if ((value.getData()) != null) { HashMapExtensions.getItem(keyValueMap).put("data", fm.Serializer.serializeString(value.getData()));  }
}
  }
  public static String serializeLocalStartArgs(LocalStartArgs value) {
    return fm.Serializer.serializeObjectFast(value, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeLocalStartArgsCallback((LocalStartArgs)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  static void serializeLocalStartArgsCallback(LocalStartArgs value, HashMap keyValueMap) {
    serializeBaseMediaArgsCallback(value, keyValueMap);
  }
  public static String serializeLocalStartFailureArgs(LocalStartFailureArgs value) {
    return fm.Serializer.serializeObjectFast(value, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeLocalStartFailureArgsCallback((LocalStartFailureArgs)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  static void serializeLocalStartFailureArgsCallback(LocalStartFailureArgs value, HashMap keyValueMap) {
    { 
serializeBaseMediaArgsCallback(value, keyValueMap); 
// Only the message is written. A null exception leaves the key out, and the reader then never
// calls setException.
if ((value.getException()) != null) { HashMapExtensions.getItem(keyValueMap).put("exceptionMessage", fm.Serializer.serializeString(value.getException().getMessage()));  }
}
  }
  public static String serializeLocalStartSuccessArgs(LocalStartSuccessArgs value) {
    return fm.Serializer.serializeObjectFast(value, new fm.SerializeCallback() { public void invoke(Object value, HashMap keyValueMap) {
      try {
          serializeLocalStartSuccessArgsCallback((LocalStartSuccessArgs)value, keyValueMap);
      } catch(Exception e) {
      }
  }
});
  }
  static void serializeLocalStartSuccessArgsCallback(LocalStartSuccessArgs value, HashMap keyValueMap) {
    serializeBaseMediaArgsCallback(value, keyValueMap);
  }
  public Serializer() { 
  }
}
