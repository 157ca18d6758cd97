package app.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.EmptyProto;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

public final class AgentMessages {
    private static FileDescriptor descriptor;
    private static final Descriptor agentListDescriptor;
    private static final FieldAccessorTable agentListFieldAccessorTable;
    private static final Descriptor agentInfoDescriptor;
    private static final FieldAccessorTable agentInfoFieldAccessorTable;
    private static final Descriptor dataBlobDescriptor;
    private static final FieldAccessorTable dataBlobFieldAccessorTable;
    private static final Descriptor clientStatusInfoDescriptor;
    private static final FieldAccessorTable clientStatusInfoFieldAccessorTable;
    private static final Descriptor agentStatusDescriptor;
    private static final FieldAccessorTable agentStatusFieldAccessorTable;
    private static final Descriptor systemStatsDescriptor;
    private static final FieldAccessorTable systemStatsFieldAccessorTable;
    private static final Descriptor agentStatsDescriptor;
    private static final FieldAccessorTable agentStatsFieldAccessorTable;

    public static final class AgentInfo extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentInfo DEFAULT_INSTANCE = new AgentInfo();
        private static final Parser<AgentInfo> PARSER = new AbstractParser<AgentInfo>() {
            @Override
            public final AgentInfo parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new AgentInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private long accountId;
        private volatile Object name;
        private volatile Object groupName;
        private boolean status;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentInfoBuilder extends GeneratedMessageV3.Builder<AgentInfoBuilder> implements MessageOrBuilder {
            private long accountId;
            private boolean status;
            private Object name = "";
            private Object groupName = "";

            private AgentInfoBuilder() {
            }

            @Override
            public final AgentInfo build() {
                AgentInfo agentInfo = buildPartial();
                if (!agentInfo.isInitialized()) {
                    throw newUninitializedMessageException(agentInfo);
                }
                return agentInfo;
            }

            AgentInfoBuilder(int ignored) {
                this();
            }

            @Override
            public final AgentInfoBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentInfoBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.agentInfoFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(AgentInfo.class, AgentInfoBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final AgentInfoBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final AgentInfoBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentInfoBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final AgentInfo buildPartial() {
                AgentInfo agentInfo = new AgentInfo(this);
                agentInfo.accountId = this.accountId;
                agentInfo.name = this.name;
                agentInfo.groupName = this.groupName;
                agentInfo.status = this.status;
                onBuilt();
                return agentInfo;
            }

            public final void mergeFrom(AgentInfo agentInfo) {
                if (agentInfo == AgentInfo.getDefaultInstance()) {
                    return;
                }
                if (agentInfo.getAccountId() != 0L) {
                    this.accountId = agentInfo.getAccountId();
                    onChanged();
                }
                if (!agentInfo.getName().isEmpty()) {
                    this.name = agentInfo.name;
                    onChanged();
                }
                if (!agentInfo.getGroupName().isEmpty()) {
                    this.groupName = agentInfo.groupName;
                    onChanged();
                }
                if (agentInfo.getStatus()) {
                    this.status = agentInfo.getStatus();
                    onChanged();
                }
                super.mergeUnknownFields(agentInfo.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    AgentInfo partial = null;
                    AgentInfo parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new AgentInfo(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (AgentInfo) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final AgentInfo getDefaultInstanceForType() {
                return AgentInfo.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.agentInfoDescriptor;
            }

            @Override
            public final AgentInfoBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final AgentInfoBuilder mergeFrom(Message other) {
                if (other instanceof AgentInfo) {
                    mergeFrom((AgentInfo) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentInfo(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.accountId = codedInputStream.readInt64();
                                    continue;
                                }
                                if (tag == 18) {
                                    this.name = codedInputStream.readStringRequireUtf8();
                                    continue;
                                }
                                if (tag == 26) {
                                    this.groupName = codedInputStream.readStringRequireUtf8();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.status = codedInputStream.readBool();
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        AgentInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AgentInfo() {
            this.name = "";
            this.groupName = "";
        }

        public static AgentInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AgentInfo> parser() {
            return PARSER;
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.agentInfoFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(AgentInfo.class, AgentInfoBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentInfoBuilder toBuilder() {
            AgentInfoBuilder agentInfoBuilder;
            if (this == DEFAULT_INSTANCE) {
                agentInfoBuilder = new AgentInfoBuilder(0);
            } else {
                agentInfoBuilder = new AgentInfoBuilder(0);
                agentInfoBuilder.mergeFrom(this);
            }
            return agentInfoBuilder;
        }

        @Override
        public final AgentInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final long getAccountId() {
            return this.accountId;
        }

        public final String getGroupName() {
            Object obj = this.groupName;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((ByteString) obj).toStringUtf8();
            this.groupName = value;
            return value;
        }

        public final String getName() {
            Object obj = this.name;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((ByteString) obj).toStringUtf8();
            this.name = value;
            return value;
        }

        public final boolean getStatus() {
            return this.status;
        }

        @Override
        public final AgentInfoBuilder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final AgentInfoBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new AgentInfoBuilder(0);
        }

        @Override
        public final Parser<AgentInfo> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int i = this.memoizedSize;
            int size = 0;
            if (i != -1) {
                return i;
            }
            long accountId = this.accountId;
            if (accountId != 0L) {
                size = 0 + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt64SizeNoTag(accountId));
            }
            if (!GeneratedMessageV3.isStringEmpty(this.name)) {
                size += GeneratedMessageV3.computeStringSize(2, this.name);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.groupName)) {
                size += GeneratedMessageV3.computeStringSize(3, this.groupName);
            }
            if (this.status) {
                size += CodedOutputStream.computeBoolSize(4, this.status);
            }
            i = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            long j = this.accountId;
            if (j != 0L) {
                output.writeUInt64(1, j);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.name)) {
                GeneratedMessageV3.writeString(output, 2, this.name);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.groupName)) {
                GeneratedMessageV3.writeString(output, 3, this.groupName);
            }
            boolean status = this.status;
            if (status) {
                output.writeBool(4, status);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = ((((((AgentMessages.agentInfoDescriptor.hashCode() + 779) * 37) + 1) * 53) + Internal.hashLong(this.accountId)) * 37) + 2;
            i = (((((i * 53) + getName().hashCode()) * 37) + 3) * 53) + getGroupName().hashCode();
            i = (((i * 37) + 4) * 53) + Internal.hashBoolean(this.status);
            i = (i * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AgentInfo)) {
                return super.equals(obj);
            }
            AgentInfo agentInfo = (AgentInfo) obj;
            if ((this.accountId == agentInfo.accountId && getName().equals(agentInfo.getName()) && getGroupName().equals(agentInfo.getGroupName()) && this.status == agentInfo.status) && this.unknownFields.equals(agentInfo.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentList extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentList DEFAULT_INSTANCE = new AgentList();
        private static final Parser<AgentList> PARSER = new AbstractParser<AgentList>() {
            @Override
            public final AgentList parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new AgentList(codedInputStream, extensionRegistryLite);
            }
        };
        private List<AgentInfo> agents;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentListBuilder extends GeneratedMessageV3.Builder<AgentListBuilder> implements MessageOrBuilder {
            private int bitField;
            private List<AgentInfo> agents = Collections.emptyList();

            private AgentListBuilder() {
            }

            @Override
            public final AgentList build() {
                AgentList agentList = buildPartial();
                if (!agentList.isInitialized()) {
                    throw newUninitializedMessageException(agentList);
                }
                return agentList;
            }

            AgentListBuilder(int ignored) {
                this();
            }

            @Override
            public final AgentListBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentListBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.agentListFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(AgentList.class, AgentListBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final AgentListBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final AgentListBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentListBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final AgentList buildPartial() {
                AgentList agentList = new AgentList(this);
                if ((this.bitField & 1) != 0) {
                    this.agents = Collections.unmodifiableList(this.agents);
                    this.bitField &= ~1;
                }
                agentList.agents = this.agents;
                onBuilt();
                return agentList;
            }

            public final void mergeFrom(AgentList agentList) {
                if (agentList == AgentList.getDefaultInstance()) {
                    return;
                }
                if (!agentList.agents.isEmpty()) {
                    if (this.agents.isEmpty()) {
                        this.agents = agentList.agents;
                        this.bitField &= ~1;
                    } else {
                        if ((this.bitField & 1) == 0) {
                            this.agents = new ArrayList<>(this.agents);
                            this.bitField |= 1;
                        }
                        this.agents.addAll(agentList.agents);
                    }
                    onChanged();
                }
                super.mergeUnknownFields(agentList.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    AgentList partial = null;
                    AgentList parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new AgentList(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (AgentList) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final AgentList getDefaultInstanceForType() {
                return AgentList.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.agentListDescriptor;
            }

            @Override
            public final AgentListBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final AgentListBuilder mergeFrom(Message other) {
                if (other instanceof AgentList) {
                    mergeFrom((AgentList) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentList(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                int mutableBitField = 0;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    if ((mutableBitField & 1) == 0) {
                                        this.agents = new ArrayList<>();
                                        mutableBitField |= 1;
                                    }
                                    this.agents.add(codedInputStream.readMessage(AgentInfo.parser(), extensionRegistryLite));
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        if ((mutableBitField & 1) != 0) {
                            this.agents = Collections.unmodifiableList(this.agents);
                        }
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                if ((mutableBitField & 1) != 0) {
                    this.agents = Collections.unmodifiableList(this.agents);
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        AgentList(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AgentList() {
            this.agents = Collections.emptyList();
        }

        public static AgentList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.agentListFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(AgentList.class, AgentListBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentListBuilder toBuilder() {
            AgentListBuilder agentListBuilder;
            if (this == DEFAULT_INSTANCE) {
                agentListBuilder = new AgentListBuilder(0);
            } else {
                agentListBuilder = new AgentListBuilder(0);
                agentListBuilder.mergeFrom(this);
            }
            return agentListBuilder;
        }

        @Override
        public final AgentList getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final int getAgentsCount() {
            return this.agents.size();
        }

        public final List<AgentInfo> getAgentsList() {
            return this.agents;
        }

        @Override
        public final AgentListBuilder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final AgentListBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new AgentListBuilder(0);
        }

        @Override
        public final Parser<AgentList> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int size = 0;
            for (int i2 = 0; i2 < this.agents.size(); i2++) {
                size += CodedOutputStream.computeMessageSize(1, this.agents.get(i2));
            }
            i = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            int i = 0;
            while (i < this.agents.size()) {
                output.writeMessage(1, this.agents.get(i));
                i++;
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = AgentMessages.agentListDescriptor.hashCode() + 779;
            if (getAgentsCount() > 0) {
                i = ((i * 37) + 1) * 53 + this.agents.hashCode();
            }
            i = (i * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AgentList)) {
                return super.equals(obj);
            }
            AgentList agentList = (AgentList) obj;
            if (this.agents.equals(agentList.agents) && this.unknownFields.equals(agentList.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentStats extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentStats DEFAULT_INSTANCE = new AgentStats();
        private static final Parser<AgentStats> PARSER = new AbstractParser<AgentStats>() {
            @Override
            public final AgentStats parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new AgentStats(codedInputStream, extensionRegistryLite);
            }
        };
        private float cpu;
        private float memory;
        private float bandWidth;
        private int remoteConnections;
        private long viewerToAgentDelay;
        private long agentToViewerDelay;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentStatsBuilder extends GeneratedMessageV3.Builder<AgentStatsBuilder> implements MessageOrBuilder {
            private float cpu;
            private float memory;
            private float bandWidth;
            private int remoteConnections;
            private long viewerToAgentDelay;
            private long agentToViewerDelay;

            private AgentStatsBuilder() {
            }

            @Override
            public final AgentStats build() {
                AgentStats agentStats = buildPartial();
                if (!agentStats.isInitialized()) {
                    throw newUninitializedMessageException(agentStats);
                }
                return agentStats;
            }

            AgentStatsBuilder(int ignored) {
                this();
            }

            @Override
            public final AgentStatsBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentStatsBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.agentStatsFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(AgentStats.class, AgentStatsBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final AgentStatsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final AgentStatsBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentStatsBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final AgentStats buildPartial() {
                AgentStats agentStats = new AgentStats(this);
                agentStats.cpu = this.cpu;
                agentStats.memory = this.memory;
                agentStats.bandWidth = this.bandWidth;
                agentStats.remoteConnections = this.remoteConnections;
                agentStats.viewerToAgentDelay = this.viewerToAgentDelay;
                agentStats.agentToViewerDelay = this.agentToViewerDelay;
                onBuilt();
                return agentStats;
            }

            public final void mergeFrom(AgentStats agentStats) {
                if (agentStats == AgentStats.getDefaultInstance()) {
                    return;
                }
                if (agentStats.getCpu() != 0.0f) {
                    this.cpu = agentStats.getCpu();
                    onChanged();
                }
                if (agentStats.getMemory() != 0.0f) {
                    this.memory = agentStats.getMemory();
                    onChanged();
                }
                if (agentStats.getBandWidth() != 0.0f) {
                    this.bandWidth = agentStats.getBandWidth();
                    onChanged();
                }
                if (agentStats.getRemoteConnections() != 0) {
                    this.remoteConnections = agentStats.getRemoteConnections();
                    onChanged();
                }
                if (agentStats.getViewerToAgentDelay() != 0L) {
                    this.viewerToAgentDelay = agentStats.getViewerToAgentDelay();
                    onChanged();
                }
                if (agentStats.getAgentToViewerDelay() != 0L) {
                    this.agentToViewerDelay = agentStats.getAgentToViewerDelay();
                    onChanged();
                }
                super.mergeUnknownFields(agentStats.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    AgentStats partial = null;
                    AgentStats parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new AgentStats(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (AgentStats) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final AgentStats getDefaultInstanceForType() {
                return AgentStats.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.agentStatsDescriptor;
            }

            @Override
            public final AgentStatsBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final AgentStatsBuilder mergeFrom(Message other) {
                if (other instanceof AgentStats) {
                    mergeFrom((AgentStats) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentStats(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 13) {
                                    this.cpu = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 21) {
                                    this.memory = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 29) {
                                    this.bandWidth = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.remoteConnections = codedInputStream.readInt32();
                                    continue;
                                }
                                if (tag == 40) {
                                    this.viewerToAgentDelay = codedInputStream.readUInt64();
                                    continue;
                                }
                                if (tag == 48) {
                                    this.agentToViewerDelay = codedInputStream.readUInt64();
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        AgentStats(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AgentStats() {
        }

        public static AgentStats getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AgentStatsBuilder newBuilderFrom(AgentStats prototype) {
            AgentStatsBuilder agentStatsBuilder = DEFAULT_INSTANCE.toBuilder();
            agentStatsBuilder.mergeFrom(prototype);
            return agentStatsBuilder;
        }

        public static Parser<AgentStats> parser() {
            return PARSER;
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.agentStatsFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(AgentStats.class, AgentStatsBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentStatsBuilder toBuilder() {
            AgentStatsBuilder agentStatsBuilder;
            if (this == DEFAULT_INSTANCE) {
                agentStatsBuilder = new AgentStatsBuilder(0);
            } else {
                agentStatsBuilder = new AgentStatsBuilder(0);
                agentStatsBuilder.mergeFrom(this);
            }
            return agentStatsBuilder;
        }

        @Override
        public final AgentStats getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final float getBandWidth() {
            return this.bandWidth;
        }

        public final float getCpu() {
            return this.cpu;
        }

        public final float getMemory() {
            return this.memory;
        }

        public final int getRemoteConnections() {
            return this.remoteConnections;
        }

        public final long getViewerToAgentDelay() {
            return this.viewerToAgentDelay;
        }

        public final long getAgentToViewerDelay() {
            return this.agentToViewerDelay;
        }

        @Override
        public final AgentStatsBuilder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final AgentStatsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new AgentStatsBuilder(0);
        }

        @Override
        public final Parser<AgentStats> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int size = 0;
            int i2 = this.memoizedSize;
            if (i2 != -1) {
                return i2;
            }
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                size = 0 + CodedOutputStream.computeFloatSize(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                size += CodedOutputStream.computeFloatSize(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.bandWidth) != 0) {
                size += CodedOutputStream.computeFloatSize(3, this.bandWidth);
            }
            i2 = this.remoteConnections;
            if (i2 != 0) {
                size += CodedOutputStream.computeInt32Size(4, i2);
            }
            long j = this.viewerToAgentDelay;
            if (j != 0L) {
                size += CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt64SizeNoTag(j);
            }
            j = this.agentToViewerDelay;
            if (j != 0L) {
                size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt64SizeNoTag(j);
            }
            i2 = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = i2;
            return i2;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                output.writeFloat(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                output.writeFloat(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.bandWidth) != 0) {
                output.writeFloat(3, this.bandWidth);
            }
            int i = this.remoteConnections;
            if (i != 0) {
                output.writeInt32(4, i);
            }
            long j = this.viewerToAgentDelay;
            if (j != 0L) {
                output.writeUInt64(5, j);
            }
            long j2 = this.agentToViewerDelay;
            if (j2 != 0L) {
                output.writeUInt64(6, j2);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = ((((((((((((((((AgentMessages.agentStatsDescriptor.hashCode() + 779) * 37) + 1) * 53) + Float.floatToIntBits(this.cpu)) * 37) + 2) * 53) + Float.floatToIntBits(this.memory)) * 37) + 3) * 53) + Float.floatToIntBits(this.bandWidth)) * 37) + 4) * 53) + this.remoteConnections;
            int hash = (((Internal.hashLong(this.viewerToAgentDelay) + (((i * 37) + 5) * 53)) * 37) + 6) * 53;
            i = (Internal.hashLong(this.agentToViewerDelay) + hash) * 29;
            i += this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AgentStats)) {
                return super.equals(obj);
            }
            AgentStats agentStats = (AgentStats) obj;
            if ((((((Float.floatToIntBits(this.cpu) != Float.floatToIntBits(agentStats.cpu)) || Float.floatToIntBits(this.memory) != Float.floatToIntBits(agentStats.memory)) || Float.floatToIntBits(this.bandWidth) != Float.floatToIntBits(agentStats.bandWidth)) || this.remoteConnections != agentStats.remoteConnections) || this.viewerToAgentDelay != agentStats.viewerToAgentDelay) || this.agentToViewerDelay != agentStats.agentToViewerDelay) {
                return false;
            }
            if (this.unknownFields.equals(agentStats.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentStatus extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentStatus DEFAULT_INSTANCE = new AgentStatus();
        private static final Parser<AgentStatus> PARSER = new AbstractParser<AgentStatus>() {
            @Override
            public final AgentStatus parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new AgentStatus(codedInputStream, extensionRegistryLite);
            }
        };
        private SystemStats clientStatus;
        private volatile Object status;
        private AgentStats gatewayStatus;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentStatusBuilder extends GeneratedMessageV3.Builder<AgentStatusBuilder> implements MessageOrBuilder {
            private SystemStats clientStatus;
            private Object status = "";
            private AgentStats gatewayStatus;

            private AgentStatusBuilder() {
            }

            @Override
            public final AgentStatus build() {
                AgentStatus agentStatus = new AgentStatus(this);
                agentStatus.status = this.status;
                agentStatus.gatewayStatus = this.gatewayStatus;
                agentStatus.clientStatus = this.clientStatus;
                onBuilt();
                if (!agentStatus.isInitialized()) {
                    throw newUninitializedMessageException(agentStatus);
                }
                return agentStatus;
            }

            AgentStatusBuilder(int ignored) {
                this();
            }

            @Override
            public final AgentStatusBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentStatusBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.agentStatusFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(AgentStatus.class, AgentStatusBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final AgentStatusBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final AgentStatusBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final AgentStatusBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            public final void mergeClientStatus(SystemStats systemStats) {
                SystemStats current = this.clientStatus;
                if (current != null) {
                    SystemStats.SystemStatsBuilder systemStatsBuilder = SystemStats.newBuilderFrom(current);
                    systemStatsBuilder.mergeFrom(systemStats);
                    systemStats = systemStatsBuilder.buildPartial();
                }
                this.clientStatus = systemStats;
                onChanged();
            }

            public final void mergeFrom(AgentStatus agentStatus) {
                if (agentStatus == AgentStatus.getDefaultInstance()) {
                    return;
                }
                if (!agentStatus.getStatus().isEmpty()) {
                    this.status = agentStatus.status;
                    onChanged();
                }
                if (agentStatus.hasGatewayStatus()) {
                    AgentStats agentStats = agentStatus.getGatewayStatus();
                    AgentStats current = this.gatewayStatus;
                    if (current != null) {
                        AgentStats.AgentStatsBuilder agentStatsBuilder = AgentStats.newBuilderFrom(current);
                        agentStatsBuilder.mergeFrom(agentStats);
                        agentStats = agentStatsBuilder.buildPartial();
                    }
                    this.gatewayStatus = agentStats;
                    onChanged();
                }
                if (agentStatus.hasClientStatus()) {
                    mergeClientStatus(agentStatus.getClientStatus());
                }
                super.mergeUnknownFields(agentStatus.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    AgentStatus partial = null;
                    AgentStatus parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new AgentStatus(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (AgentStatus) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final AgentStatus getDefaultInstanceForType() {
                return AgentStatus.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.agentStatusDescriptor;
            }

            @Override
            public final AgentStatus buildPartial() {
                AgentStatus agentStatus = new AgentStatus(this);
                agentStatus.status = this.status;
                agentStatus.gatewayStatus = this.gatewayStatus;
                agentStatus.clientStatus = this.clientStatus;
                onBuilt();
                return agentStatus;
            }

            @Override
            public final AgentStatusBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final AgentStatusBuilder mergeFrom(Message other) {
                if (other instanceof AgentStatus) {
                    mergeFrom((AgentStatus) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentStatus(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.status = codedInputStream.readStringRequireUtf8();
                                    continue;
                                }
                                SystemStats.SystemStatsBuilder systemStatsBuilder = null;
                                AgentStats.AgentStatsBuilder agentStatsBuilder = null;
                                if (tag == 18) {
                                    AgentStats current = this.gatewayStatus;
                                    if (current != null) {
                                        agentStatsBuilder = current.toBuilder();
                                    }
                                    AgentStats agentStats = this.gatewayStatus = codedInputStream.readMessage(AgentStats.parser(), extensionRegistryLite);
                                    if (agentStatsBuilder != null) {
                                        agentStatsBuilder.mergeFrom(agentStats);
                                        this.gatewayStatus = agentStatsBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (tag == 26) {
                                    SystemStats current = this.clientStatus;
                                    if (current != null) {
                                        systemStatsBuilder = current.toBuilder();
                                    }
                                    SystemStats systemStats = this.clientStatus = codedInputStream.readMessage(SystemStats.parser(), extensionRegistryLite);
                                    if (systemStatsBuilder != null) {
                                        systemStatsBuilder.mergeFrom(systemStats);
                                        this.clientStatus = systemStatsBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        AgentStatus(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AgentStatus() {
            this.status = "";
        }

        public static AgentStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.agentStatusFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(AgentStatus.class, AgentStatusBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentStatusBuilder toBuilder() {
            AgentStatusBuilder agentStatusBuilder;
            if (this == DEFAULT_INSTANCE) {
                agentStatusBuilder = new AgentStatusBuilder(0);
            } else {
                agentStatusBuilder = new AgentStatusBuilder(0);
                agentStatusBuilder.mergeFrom(this);
            }
            return agentStatusBuilder;
        }

        @Override
        public final AgentStatus getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final String getStatus() {
            Object obj = this.status;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((ByteString) obj).toStringUtf8();
            this.status = value;
            return value;
        }

        public final boolean hasClientStatus() {
            return this.clientStatus != null;
        }

        public final boolean hasGatewayStatus() {
            return this.gatewayStatus != null;
        }

        @Override
        public final AgentStatusBuilder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final AgentStatusBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new AgentStatusBuilder(0);
        }

        @Override
        public final Parser<AgentStatus> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public final SystemStats getClientStatus() {
            return this.clientStatus == null ? SystemStats.getDefaultInstance() : this.clientStatus;
        }

        public final AgentStats getGatewayStatus() {
            return this.gatewayStatus == null ? AgentStats.getDefaultInstance() : this.gatewayStatus;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            i = GeneratedMessageV3.isStringEmpty(this.status) ? 0 : 0 + GeneratedMessageV3.computeStringSize(1, this.status);
            if (this.gatewayStatus != null) {
                i += CodedOutputStream.computeMessageSize(2, getGatewayStatus());
            }
            if (this.clientStatus != null) {
                i += CodedOutputStream.computeMessageSize(3, getClientStatus());
            }
            i += this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.status)) {
                GeneratedMessageV3.writeString(output, 1, this.status);
            }
            if (this.gatewayStatus != null) {
                output.writeMessage(2, getGatewayStatus());
            }
            if (this.clientStatus != null) {
                output.writeMessage(3, getClientStatus());
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = (((AgentMessages.agentStatusDescriptor.hashCode() + 779) * 37) + 1) * 53;
            i = i + getStatus().hashCode();
            if (hasGatewayStatus()) {
                i = ((i * 37) + 2) * 53 + getGatewayStatus().hashCode();
            }
            if (hasClientStatus()) {
                i = ((i * 37) + 3) * 53 + getClientStatus().hashCode();
            }
            i = (i * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AgentStatus)) {
                return super.equals(obj);
            }
            AgentStatus agentStatus = (AgentStatus) obj;
            if ((!getStatus().equals(agentStatus.getStatus())) || hasGatewayStatus() != agentStatus.hasGatewayStatus()) {
                return false;
            }
            if (hasGatewayStatus() && !getGatewayStatus().equals(agentStatus.getGatewayStatus())) {
                return false;
            }
            if (hasClientStatus() != agentStatus.hasClientStatus()) {
                return false;
            }
            if (hasClientStatus() && !getClientStatus().equals(agentStatus.getClientStatus())) {
                return false;
            }
            if (this.unknownFields.equals(agentStatus.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class ClientStatusInfo extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final ClientStatusInfo DEFAULT_INSTANCE = new ClientStatusInfo();
        private static final Parser<ClientStatusInfo> PARSER = new AbstractParser<ClientStatusInfo>() {
            @Override
            public final ClientStatusInfo parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new ClientStatusInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private SystemStats clientStatus;
        private volatile Object sequenceId;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class ClientStatusInfoBuilder extends GeneratedMessageV3.Builder<ClientStatusInfoBuilder> implements MessageOrBuilder {
            private SystemStats clientStatus;
            private Object sequenceId = "";

            private ClientStatusInfoBuilder() {
            }

            ClientStatusInfoBuilder(int ignored) {
                this();
            }

            @Override
            public final ClientStatusInfoBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final ClientStatusInfoBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.clientStatusInfoFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(ClientStatusInfo.class, ClientStatusInfoBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final ClientStatusInfoBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final ClientStatusInfoBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final ClientStatusInfoBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final ClientStatusInfo build() {
                ClientStatusInfo clientStatusInfo = new ClientStatusInfo(this);
                clientStatusInfo.sequenceId = this.sequenceId;
                clientStatusInfo.clientStatus = this.clientStatus;
                onBuilt();
                if (!clientStatusInfo.isInitialized()) {
                    throw newUninitializedMessageException(clientStatusInfo);
                }
                return clientStatusInfo;
            }

            public final void mergeFrom(ClientStatusInfo clientStatusInfo) {
                if (clientStatusInfo == ClientStatusInfo.getDefaultInstance()) {
                    return;
                }
                if (!clientStatusInfo.getSequenceId().isEmpty()) {
                    this.sequenceId = clientStatusInfo.sequenceId;
                    onChanged();
                }
                if (clientStatusInfo.hasClientStatus()) {
                    SystemStats systemStats = clientStatusInfo.getClientStatus();
                    SystemStats current = this.clientStatus;
                    if (current != null) {
                        SystemStats.SystemStatsBuilder systemStatsBuilder = SystemStats.newBuilderFrom(current);
                        systemStatsBuilder.mergeFrom(systemStats);
                        systemStats = systemStatsBuilder.buildPartial();
                    }
                    this.clientStatus = systemStats;
                    onChanged();
                }
                super.mergeUnknownFields(clientStatusInfo.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    ClientStatusInfo partial = null;
                    ClientStatusInfo parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new ClientStatusInfo(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (ClientStatusInfo) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public final void setClientStatus(SystemStats systemStats) {
                systemStats.getClass();
                this.clientStatus = systemStats;
                onChanged();
            }

            public final void setSequenceId(String sequenceId) {
                sequenceId.getClass();
                this.sequenceId = sequenceId;
                onChanged();
            }

            @Override
            public final ClientStatusInfo getDefaultInstanceForType() {
                return ClientStatusInfo.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.clientStatusInfoDescriptor;
            }

            @Override
            public final ClientStatusInfo buildPartial() {
                ClientStatusInfo clientStatusInfo = new ClientStatusInfo(this);
                clientStatusInfo.sequenceId = this.sequenceId;
                clientStatusInfo.clientStatus = this.clientStatus;
                onBuilt();
                return clientStatusInfo;
            }

            @Override
            public final ClientStatusInfoBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final ClientStatusInfoBuilder mergeFrom(Message other) {
                if (other instanceof ClientStatusInfo) {
                    mergeFrom((ClientStatusInfo) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        ClientStatusInfo(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.sequenceId = codedInputStream.readStringRequireUtf8();
                                    continue;
                                }
                                if (tag == 18) {
                                    SystemStats.SystemStatsBuilder systemStatsBuilder = null;
                                    SystemStats current = this.clientStatus;
                                    if (current != null) {
                                        systemStatsBuilder = current.toBuilder();
                                    }
                                    SystemStats systemStats = this.clientStatus = codedInputStream.readMessage(SystemStats.parser(), extensionRegistryLite);
                                    if (systemStatsBuilder != null) {
                                        systemStatsBuilder.mergeFrom(systemStats);
                                        this.clientStatus = systemStatsBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        ClientStatusInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ClientStatusInfo() {
            this.sequenceId = "";
        }

        public static ClientStatusInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ClientStatusInfoBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.clientStatusInfoFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(ClientStatusInfo.class, ClientStatusInfoBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final ClientStatusInfoBuilder toBuilder() {
            ClientStatusInfoBuilder clientStatusInfoBuilder;
            if (this == DEFAULT_INSTANCE) {
                clientStatusInfoBuilder = new ClientStatusInfoBuilder(0);
            } else {
                clientStatusInfoBuilder = new ClientStatusInfoBuilder(0);
                clientStatusInfoBuilder.mergeFrom(this);
            }
            return clientStatusInfoBuilder;
        }

        @Override
        public final ClientStatusInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final String getSequenceId() {
            Object obj = this.sequenceId;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((ByteString) obj).toStringUtf8();
            this.sequenceId = value;
            return value;
        }

        public final boolean hasClientStatus() {
            return this.clientStatus != null;
        }

        public final SystemStats getClientStatus() {
            return this.clientStatus == null ? SystemStats.getDefaultInstance() : this.clientStatus;
        }

        @Override
        public final ClientStatusInfoBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected final ClientStatusInfoBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new ClientStatusInfoBuilder(0);
        }

        @Override
        public final Parser<ClientStatusInfo> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            i = GeneratedMessageV3.isStringEmpty(this.sequenceId) ? 0 : 0 + GeneratedMessageV3.computeStringSize(1, this.sequenceId);
            if (this.clientStatus != null) {
                i += CodedOutputStream.computeMessageSize(2, getClientStatus());
            }
            i += this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.sequenceId)) {
                GeneratedMessageV3.writeString(output, 1, this.sequenceId);
            }
            if (this.clientStatus != null) {
                output.writeMessage(2, getClientStatus());
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = (((AgentMessages.clientStatusInfoDescriptor.hashCode() + 779) * 37) + 1) * 53;
            i = i + getSequenceId().hashCode();
            if (hasClientStatus()) {
                i = ((i * 37) + 2) * 53 + getClientStatus().hashCode();
            }
            i = (i * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClientStatusInfo)) {
                return super.equals(obj);
            }
            ClientStatusInfo clientStatusInfo = (ClientStatusInfo) obj;
            if ((!getSequenceId().equals(clientStatusInfo.getSequenceId())) || hasClientStatus() != clientStatusInfo.hasClientStatus()) {
                return false;
            }
            if (hasClientStatus() && !getClientStatus().equals(clientStatusInfo.getClientStatus())) {
                return false;
            }
            if (this.unknownFields.equals(clientStatusInfo.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class DataBlob extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final DataBlob DEFAULT_INSTANCE = new DataBlob();
        private static final Parser<DataBlob> PARSER = new AbstractParser<DataBlob>() {
            @Override
            public final DataBlob parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new DataBlob(codedInputStream, extensionRegistryLite);
            }
        };
        private ByteString data;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class DataBlobBuilder extends GeneratedMessageV3.Builder<DataBlobBuilder> implements MessageOrBuilder {
            private ByteString data = ByteString.EMPTY;

            private DataBlobBuilder() {
            }

            DataBlobBuilder(int ignored) {
                this();
            }

            @Override
            public final DataBlobBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final DataBlobBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.dataBlobFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(DataBlob.class, DataBlobBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final DataBlobBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final DataBlobBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final DataBlobBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final DataBlob build() {
                DataBlob gatewayStubs = new DataBlob(this);
                gatewayStubs.data = this.data;
                onBuilt();
                if (!gatewayStubs.isInitialized()) {
                    throw newUninitializedMessageException(gatewayStubs);
                }
                return gatewayStubs;
            }

            public final void mergeFrom(DataBlob gatewayStubs) {
                if (gatewayStubs == DataBlob.getDefaultInstance()) {
                    return;
                }
                if (gatewayStubs.getData() != ByteString.EMPTY) {
                    setData(gatewayStubs.getData());
                }
                super.mergeUnknownFields(gatewayStubs.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    DataBlob partial = null;
                    DataBlob parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new DataBlob(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (DataBlob) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public final void setData(ByteString data) {
                data.getClass();
                this.data = data;
                onChanged();
            }

            @Override
            public final DataBlob getDefaultInstanceForType() {
                return DataBlob.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.dataBlobDescriptor;
            }

            @Override
            public final DataBlob buildPartial() {
                DataBlob gatewayStubs = new DataBlob(this);
                gatewayStubs.data = this.data;
                onBuilt();
                return gatewayStubs;
            }

            @Override
            public final DataBlobBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final DataBlobBuilder mergeFrom(Message other) {
                if (other instanceof DataBlob) {
                    mergeFrom((DataBlob) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        DataBlob(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.data = codedInputStream.readBytes();
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        DataBlob(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private DataBlob() {
            this.data = ByteString.EMPTY;
        }

        public static DataBlob getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static DataBlobBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.dataBlobFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(DataBlob.class, DataBlobBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final DataBlobBuilder toBuilder() {
            DataBlobBuilder dataBlobBuilder;
            if (this == DEFAULT_INSTANCE) {
                dataBlobBuilder = new DataBlobBuilder(0);
            } else {
                dataBlobBuilder = new DataBlobBuilder(0);
                dataBlobBuilder.mergeFrom(this);
            }
            return dataBlobBuilder;
        }

        @Override
        public final DataBlob getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final ByteString getData() {
            return this.data;
        }

        @Override
        public final DataBlobBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected final DataBlobBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new DataBlobBuilder(0);
        }

        @Override
        public final Parser<DataBlob> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int i = this.memoizedSize;
            int size = 0;
            if (i != -1) {
                return i;
            }
            if (this.data.size() != 0) {
                size = 0 + CodedOutputStream.computeBytesSize(1, this.data);
            }
            i = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = i;
            return i;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (this.data.size() != 0) {
                output.writeBytes(1, this.data);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = ((((AgentMessages.dataBlobDescriptor.hashCode() + 779) * 37) + 1) * 53) + this.data.hashCode();
            i = (i * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DataBlob)) {
                return super.equals(obj);
            }
            DataBlob gatewayStubs = (DataBlob) obj;
            if (this.data.equals(gatewayStubs.data) && this.unknownFields.equals(gatewayStubs.unknownFields)) {
                return true;
            }
            return false;
        }
    }

    public static final class SystemStats extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final SystemStats DEFAULT_INSTANCE = new SystemStats();
        private static final Parser<SystemStats> PARSER = new AbstractParser<SystemStats>() {
            @Override
            public final SystemStats parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                return new SystemStats(codedInputStream, extensionRegistryLite);
            }
        };
        private float cpu;
        private float memory;
        private float signalStrength;
        private long upTime;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class SystemStatsBuilder extends GeneratedMessageV3.Builder<SystemStatsBuilder> implements MessageOrBuilder {
            private float cpu;
            private float memory;
            private float signalStrength;
            private long upTime;

            private SystemStatsBuilder() {
            }

            SystemStatsBuilder(int ignored) {
                this();
            }

            @Override
            public final SystemStatsBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
                super.addRepeatedField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final SystemStatsBuilder clone() {
                return super.clone();
            }

            @Override
            protected final FieldAccessorTable internalGetFieldAccessorTable() {
                FieldAccessorTable fieldAccessorTable = AgentMessages.systemStatsFieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(SystemStats.class, SystemStatsBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final SystemStatsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final SystemStatsBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
                super.setField(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final SystemStatsBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                super.setUnknownFields(unknownFields);
                return this;
            }

            @Override
            public final SystemStats build() {
                SystemStats systemStats = buildPartial();
                if (!systemStats.isInitialized()) {
                    throw newUninitializedMessageException(systemStats);
                }
                return systemStats;
            }

            @Override
            public final SystemStats buildPartial() {
                SystemStats systemStats = new SystemStats(this);
                systemStats.cpu = this.cpu;
                systemStats.memory = this.memory;
                systemStats.signalStrength = this.signalStrength;
                systemStats.upTime = this.upTime;
                onBuilt();
                return systemStats;
            }

            public final void mergeFrom(SystemStats systemStats) {
                if (systemStats == SystemStats.getDefaultInstance()) {
                    return;
                }
                if (systemStats.getCpu() != 0.0f) {
                    setCpu(systemStats.getCpu());
                }
                if (systemStats.getMemory() != 0.0f) {
                    setMemory(systemStats.getMemory());
                }
                if (systemStats.getSignalStrength() != 0.0f) {
                    setSignalStrength(systemStats.getSignalStrength());
                }
                if (systemStats.getUpTime() != 0L) {
                    this.upTime = systemStats.getUpTime();
                    onChanged();
                }
                super.mergeUnknownFields(systemStats.unknownFields);
                onChanged();
            }

            public final void mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                try {
                    SystemStats partial = null;
                    SystemStats parsed;
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = new SystemStats(codedInputStream, extensionRegistryLite);
                        } catch (InvalidProtocolBufferException e) {
                            partial = (SystemStats) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        if (partial != null) {
                            mergeFrom(partial);
                        }
                        throw th;
                    }
                    mergeFrom(parsed);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public final void setCpu(float cpu) {
                this.cpu = cpu;
                onChanged();
            }

            public final void setMemory(float memory) {
                this.memory = memory;
                onChanged();
            }

            public final void setSignalStrength(float signalStrength) {
                this.signalStrength = signalStrength;
                onChanged();
            }

            @Override
            public final SystemStats getDefaultInstanceForType() {
                return SystemStats.getDefaultInstance();
            }

            @Override
            public final Descriptor getDescriptorForType() {
                return AgentMessages.systemStatsDescriptor;
            }

            @Override
            public final SystemStatsBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final SystemStatsBuilder mergeFrom(Message other) {
                if (other instanceof SystemStats) {
                    mergeFrom((SystemStats) other);
                } else {
                    super.mergeFrom(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        SystemStats(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = codedInputStream.readTag();
                            if (tag != 0) {
                                if (tag == 13) {
                                    this.cpu = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 21) {
                                    this.memory = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 29) {
                                    this.signalStrength = codedInputStream.readFloat();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.upTime = codedInputStream.readUInt64();
                                    continue;
                                }
                                if (unknownFieldsBuilder.mergeFieldFrom(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw e;
                        } catch (IOException e) {
                            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                            exception.setUnfinishedMessage(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.unknownFields = unknownFieldsBuilder.build();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        SystemStats(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SystemStats() {
        }

        public static SystemStats getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SystemStatsBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SystemStatsBuilder newBuilderFrom(SystemStats prototype) {
            SystemStatsBuilder systemStatsBuilder = DEFAULT_INSTANCE.toBuilder();
            systemStatsBuilder.mergeFrom(prototype);
            return systemStatsBuilder;
        }

        public static Parser<SystemStats> parser() {
            return PARSER;
        }

        @Override
        protected final FieldAccessorTable internalGetFieldAccessorTable() {
            FieldAccessorTable fieldAccessorTable = AgentMessages.systemStatsFieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(SystemStats.class, SystemStatsBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final SystemStatsBuilder toBuilder() {
            SystemStatsBuilder systemStatsBuilder;
            if (this == DEFAULT_INSTANCE) {
                systemStatsBuilder = new SystemStatsBuilder(0);
            } else {
                systemStatsBuilder = new SystemStatsBuilder(0);
                systemStatsBuilder.mergeFrom(this);
            }
            return systemStatsBuilder;
        }

        @Override
        public final SystemStats getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final float getCpu() {
            return this.cpu;
        }

        public final float getMemory() {
            return this.memory;
        }

        public final float getSignalStrength() {
            return this.signalStrength;
        }

        public final long getUpTime() {
            return this.upTime;
        }

        @Override
        public final SystemStatsBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected final SystemStatsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new SystemStatsBuilder(0);
        }

        @Override
        public final Parser<SystemStats> getParserForType() {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public final int getSerializedSize() {
            int size = 0;
            int i2 = this.memoizedSize;
            if (i2 != -1) {
                return i2;
            }
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                size = 0 + CodedOutputStream.computeFloatSize(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                size += CodedOutputStream.computeFloatSize(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.signalStrength) != 0) {
                size += CodedOutputStream.computeFloatSize(3, this.signalStrength);
            }
            long j = this.upTime;
            if (j != 0L) {
                size += CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeUInt64SizeNoTag(j);
            }
            i2 = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = i2;
            return i2;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                output.writeFloat(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                output.writeFloat(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.signalStrength) != 0) {
                output.writeFloat(3, this.signalStrength);
            }
            long j = this.upTime;
            if (j != 0L) {
                output.writeUInt64(4, j);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            i = ((((((((((((AgentMessages.systemStatsDescriptor.hashCode() + 779) * 37) + 1) * 53) + Float.floatToIntBits(this.cpu)) * 37) + 2) * 53) + Float.floatToIntBits(this.memory)) * 37) + 3) * 53) + Float.floatToIntBits(this.signalStrength);
            int hash = (Internal.hashLong(this.upTime) + (((i * 37) + 4) * 53)) * 29;
            i = this.unknownFields.hashCode();
            i = hash + i;
            this.memoizedHashCode = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SystemStats)) {
                return super.equals(obj);
            }
            SystemStats systemStats = (SystemStats) obj;
            if (((Float.floatToIntBits(this.cpu) == Float.floatToIntBits(systemStats.cpu) && Float.floatToIntBits(this.memory) == Float.floatToIntBits(systemStats.memory)) && Float.floatToIntBits(this.signalStrength) == Float.floatToIntBits(systemStats.signalStrength)) && this.upTime == systemStats.upTime) {
                if (this.unknownFields.equals(systemStats.unknownFields)) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    static {
        descriptor = FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\012\020mc_gateway.proto\022\002mc\032\033google/protobuf/empty.proto\"2\012\011AgentList\022%\012\006agents\030\001 \003(\0132\015.mc.AgentInfoR\006agents\"u\012\011AgentInfo\022\035\012\012account_id\030\001 \001(\003R\011accountId\022\022\012\004name\030\002 \001(\011R\004name\022\035\012\012group_name\030\003 \001(\011R\011groupName\022\026\012\006status\030\004 \001(\010R\006status\"\036\012\010DataBlob\022\022\012\004data\030\001 \001(\014R\004data\"\231\001\012\024RemoteConnectionInfo\022?\012\034remote_connection_session_id\030\001 \001(\011R\031remoteConnectionSessionId\022\031\012\010dst_port\030\002 \001(\005R\007dstPort\022%\012\016sticky_session\030\003 \001(\011R\015stickySession\"i\012\020ClientStatusInfo\022\037\012\013sequence_id\030\001 \001(\011R\012sequenceId\0224\012\015client_status\030\002 \001(\0132\017.mc.SystemStatsR\014clientStatus\"\222\001\012\013AgentStatus\022\026\012\006status\030\001 \001(\011R\006status\0225\012\016gateway_status\030\002 \001(\0132\016.mc.AgentStatsR\015gatewayStatus\0224\012\015client_status\030\003 \001(\0132\017.mc.SystemStatsR\014clientStatus\"y\012\013SystemStats\022\020\012\003cpu\030\001 \001(\002R\003cpu\022\026\012\006memory\030\002 \001(\002R\006memory\022'\012\017signal_strength\030\003 \001(\002R\016signalStrength\022\027\012\007up_time\030\004 \001(\004R\006upTime\"\352\001\012\012AgentStats\022\020\012\003cpu\030\001 \001(\002R\003cpu\022\026\012\006memory\030\002 \001(\002R\006memory\022\035\012\012band_width\030\003 \001(\002R\011bandWidth\022-\012\022remote_connections\030\004 \001(\005R\021remoteConnections\0221\012\025viewer_to_agent_delay\030\005 \001(\004R\022viewerToAgentDelay\0221\012\025agent_to_viewer_delay\030\006 \001(\004R\022agentToViewerDelay2\330\002\012\017DorviNexGateway\022K\012\031PreViewerRemoteConnection\022\026.google.protobuf.Empty\032\026.google.protobuf.Empty\022A\012\024ViewerBaseConnection\022\026.google.protobuf.Empty\032\015.mc.AgentList(\0010\001\0228\012\026ViewerRemoteConnection\022\014.mc.DataBlob\032\014.mc.DataBlob(\0010\001\0225\012\003RTT\022\024.mc.ClientStatusInfo\032\024.mc.ClientStatusInfo(\0010\001\022D\012\027SendCommunicationStatus\022\026.google.protobuf.Empty\032\017.mc.AgentStatus0\001B\035\012\014app.messagesB\015AgentMessagesb\006proto3"}, new FileDescriptor[]{EmptyProto.getDescriptor()});
        agentListDescriptor = descriptor.getMessageTypes().get(0);
        agentListFieldAccessorTable = new FieldAccessorTable(agentListDescriptor, new String[]{"Agents"});
        agentInfoDescriptor = descriptor.getMessageTypes().get(1);
        agentInfoFieldAccessorTable = new FieldAccessorTable(agentInfoDescriptor, new String[]{"AccountId", "Name", "GroupName", "Status"});
        dataBlobDescriptor = descriptor.getMessageTypes().get(2);
        dataBlobFieldAccessorTable = new FieldAccessorTable(dataBlobDescriptor, new String[]{"Data"});
        // The message at index 3 has no class in this file; its accessor table is built but not kept.
        Descriptor unusedDescriptor = descriptor.getMessageTypes().get(3);
        new FieldAccessorTable(unusedDescriptor, new String[]{"RemoteConnectionSessionId", "DstPort", "StickySession"});
        clientStatusInfoDescriptor = descriptor.getMessageTypes().get(4);
        clientStatusInfoFieldAccessorTable = new FieldAccessorTable(clientStatusInfoDescriptor, new String[]{"SequenceId", "ClientStatus"});
        agentStatusDescriptor = descriptor.getMessageTypes().get(5);
        agentStatusFieldAccessorTable = new FieldAccessorTable(agentStatusDescriptor, new String[]{"Status", "GatewayStatus", "ClientStatus"});
        systemStatsDescriptor = descriptor.getMessageTypes().get(6);
        systemStatsFieldAccessorTable = new FieldAccessorTable(systemStatsDescriptor, new String[]{"Cpu", "Memory", "SignalStrength", "UpTime"});
        agentStatsDescriptor = descriptor.getMessageTypes().get(7);
        agentStatsFieldAccessorTable = new FieldAccessorTable(agentStatsDescriptor, new String[]{"Cpu", "Memory", "BandWidth", "RemoteConnections", "ViewerToAgentDelay", "AgentToViewerDelay"});
    }
}
