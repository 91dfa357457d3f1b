/*
 * Subclasses protobuf's GeneratedMessageV3 and implements its abstract members, each of which
 * returns null, so instances have no field accessor table, default instance or builder.
 */
package com.sj.hichat88.bean.msg;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;

public class ProtobufClass extends GeneratedMessageV3 {
    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return null;
    }

    @Override
    public Message getDefaultInstanceForType() {
        return null;
    }

    @Override
    protected Message.Builder newBuilderForType(BuilderParent parent) {
        return null;
    }

    @Override
    public Message.Builder newBuilderForType() {
        return null;
    }

    @Override
    public Message.Builder toBuilder() {
        return null;
    }
}
