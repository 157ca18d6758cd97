package app.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r.c0_2;
import r.d0_2;
import r.f0_2;
import r.h0_2;
import r.k_2;
import r.n_2;
import r.q_2;
import r.r0_2;
import r.s_2;
import r.u_2;
import r.v_2;

public final class AgentMessages {
    private static k_2.g_2 descriptor;
    private static final k_2.a_2 agentListDescriptor;
    private static final s_2.e_2 agentListFieldAccessorTable;
    private static final k_2.a_2 agentInfoDescriptor;
    private static final s_2.e_2 agentInfoFieldAccessorTable;
    private static final k_2.a_2 gatewayStubsDescriptor;
    private static final s_2.e_2 gatewayStubsFieldAccessorTable;
    private static final k_2.a_2 clientStatusInfoDescriptor;
    private static final s_2.e_2 clientStatusInfoFieldAccessorTable;
    private static final k_2.a_2 agentStatusDescriptor;
    private static final s_2.e_2 agentStatusFieldAccessorTable;
    private static final k_2.a_2 systemStatsDescriptor;
    private static final s_2.e_2 systemStatsFieldAccessorTable;
    private static final k_2.a_2 agentStatsDescriptor;
    private static final s_2.e_2 agentStatsFieldAccessorTable;

    public static final class AgentInfo extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentInfo DEFAULT_INSTANCE = new AgentInfo();
        private static final h0_2<AgentInfo> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new AgentInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private long accountId;
        private volatile Object name;
        private volatile Object groupName;
        private boolean status;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentInfoBuilder extends s_2.a_2 implements f0_2 {
            private long accountId;
            private boolean status;
            private Object name = "";
            private Object groupName = "";

            private AgentInfoBuilder() {
                int alwaysUseFieldBuilders = AgentInfo.ALWAYS_USE_FIELD_BUILDERS;
            }

            @Override
            public final c0_2 build() {
                AgentInfo agentInfo = x();
                if (!agentInfo.s()) {
                    throw r.a_2.a_3.B(agentInfo);
                }
                return agentInfo;
            }

            AgentInfoBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (AgentInfoBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.agentInfoFieldAccessorTable;
                fieldAccessorTable.d(AgentInfo.class, AgentInfoBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (AgentInfoBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof AgentInfo) {
                    mergeFrom((AgentInfo) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final AgentInfo x() {
                AgentInfo agentInfo = new AgentInfo(this);
                agentInfo.accountId = this.accountId;
                agentInfo.name = this.name;
                agentInfo.groupName = this.groupName;
                agentInfo.status = this.status;
                K();
                return agentInfo;
            }

            public final void mergeFrom(AgentInfo agentInfo) {
                if (agentInfo == AgentInfo.getDefaultInstance()) {
                    return;
                }
                if (agentInfo.getAccountId() != 0L) {
                    this.accountId = agentInfo.getAccountId();
                    L();
                }
                if (!agentInfo.getName().isEmpty()) {
                    this.name = agentInfo.name;
                    L();
                }
                if (!agentInfo.getGroupName().isEmpty()) {
                    this.groupName = agentInfo.groupName;
                    L();
                }
                if (agentInfo.getStatus()) {
                    this.status = agentInfo.getStatus();
                    L();
                }
                super.I(agentInfo.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    AgentInfo partial = null;
                    AgentInfo parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new AgentInfo(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (AgentInfo) e.a();
                            throw e.g();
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
            public final c0_2 b() {
                return AgentInfo.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (AgentInfoBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.agentInfoDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof AgentInfo) {
                    mergeFrom((AgentInfo) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentInfo(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.accountId = codedInputStream.r();
                                    continue;
                                }
                                if (tag == 18) {
                                    this.name = codedInputStream.A();
                                    continue;
                                }
                                if (tag == 26) {
                                    this.groupName = codedInputStream.A();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.status = codedInputStream.i();
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        AgentInfo(s_2.a_2 builder) {
            super(builder);
        }

        private AgentInfo() {
            this.name = "";
            this.groupName = "";
        }

        public static AgentInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static h0_2<AgentInfo> parser() {
            return PARSER;
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.agentInfoFieldAccessorTable;
            fieldAccessorTable.d(AgentInfo.class, AgentInfoBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentInfoBuilder c() {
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
        public final c0_2 b() {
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
            String value = ((r.g_2) obj).r();
            this.groupName = value;
            return value;
        }

        public final String getName() {
            Object obj = this.name;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((r.g_2) obj).r();
            this.name = value;
            return value;
        }

        public final boolean getStatus() {
            return this.status;
        }

        @Override
        public final c0_2.a_2 n() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        public final h0_2<AgentInfo> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int i = this.b;
            int i2 = 0;
            if (i != -1) {
                return i;
            }
            long accountId = this.accountId;
            if (accountId != 0L) {
                i2 = 0 + (r.i.z(1) + r.i.B(accountId));
            }
            if (!s_2.G(this.name)) {
                i2 += s_2.B(2, this.name);
            }
            if (!s_2.G(this.groupName)) {
                i2 += s_2.B(3, this.groupName);
            }
            if (this.status) {
                i2 += r.i.o(4);
            }
            i = i2 + this.c.a();
            this.b = i;
            return i;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            long j = this.accountId;
            if (j != 0L) {
                iCodedOutputStream.a0(1, j);
            }
            if (!s_2.G(this.name)) {
                s_2.K(iCodedOutputStream, 2, this.name);
            }
            if (!s_2.G(this.groupName)) {
                s_2.K(iCodedOutputStream, 3, this.groupName);
            }
            boolean status = this.status;
            if (status) {
                iCodedOutputStream.G(4, status);
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = ((((((AgentMessages.agentInfoDescriptor.hashCode() + 779) * 37) + 1) * 53) + u_2.b(this.accountId)) * 37) + 2;
            i = (((((i * 53) + getName().hashCode()) * 37) + 3) * 53) + getGroupName().hashCode();
            i = (((i * 37) + 4) * 53) + u_2.a(this.status);
            i = (i * 29) + this.c.hashCode();
            this.a = i;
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
            if ((this.accountId == agentInfo.accountId && getName().equals(agentInfo.getName()) && getGroupName().equals(agentInfo.getGroupName()) && this.status == agentInfo.status) && this.c.equals(agentInfo.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentList extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentList DEFAULT_INSTANCE = new AgentList();
        private static final h0_2<AgentList> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new AgentList(codedInputStream, extensionRegistryLite);
            }
        };
        private List<AgentInfo> agents;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentListBuilder extends s_2.a_2 implements f0_2 {
            private int bitField;
            private List<AgentInfo> agents = Collections.emptyList();

            private AgentListBuilder() {
                int alwaysUseFieldBuilders = AgentList.ALWAYS_USE_FIELD_BUILDERS;
            }

            @Override
            public final c0_2 build() {
                AgentList agentList = x();
                if (!agentList.s()) {
                    throw r.a_2.a_3.B(agentList);
                }
                return agentList;
            }

            AgentListBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (AgentListBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.agentListFieldAccessorTable;
                fieldAccessorTable.d(AgentList.class, AgentListBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (AgentListBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof AgentList) {
                    mergeFrom((AgentList) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final AgentList x() {
                AgentList agentList = new AgentList(this);
                if ((this.bitField & 1) != 0) {
                    this.agents = Collections.unmodifiableList(this.agents);
                    this.bitField &= ~1;
                }
                agentList.agents = this.agents;
                K();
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
                    L();
                }
                super.I(agentList.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    AgentList partial = null;
                    AgentList parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new AgentList(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (AgentList) e.a();
                            throw e.g();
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
            public final c0_2 b() {
                return AgentList.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (AgentListBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.agentListDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof AgentList) {
                    mergeFrom((AgentList) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentList(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                int mutableBitField = 0;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 10) {
                                    if ((mutableBitField & 1) == 0) {
                                        this.agents = new ArrayList<>();
                                        mutableBitField |= 1;
                                    }
                                    this.agents.add((AgentInfo) codedInputStream.s((r.c_2) AgentInfo.parser(), extensionRegistryLite));
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        if ((mutableBitField & 1) != 0) {
                            this.agents = Collections.unmodifiableList(this.agents);
                        }
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                if ((mutableBitField & 1) != 0) {
                    this.agents = Collections.unmodifiableList(this.agents);
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        AgentList(s_2.a_2 builder) {
            super(builder);
        }

        private AgentList() {
            this.agents = Collections.emptyList();
        }

        public static AgentList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.agentListFieldAccessorTable;
            fieldAccessorTable.d(AgentList.class, AgentListBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentListBuilder c() {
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
        public final c0_2 b() {
            return DEFAULT_INSTANCE;
        }

        public final int getAgentsCount() {
            return this.agents.size();
        }

        public final List<AgentInfo> getAgentsList() {
            return this.agents;
        }

        @Override
        public final c0_2.a_2 n() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        public final h0_2<AgentList> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int i = this.b;
            if (i != -1) {
                return i;
            }
            int size = 0;
            for (int i2 = 0; i2 < this.agents.size(); i2++) {
                size += r.i.w(1, this.agents.get(i2));
            }
            i = size + this.c.a();
            this.b = i;
            return i;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            int i = 0;
            while (i < this.agents.size()) {
                iCodedOutputStream.S(1, this.agents.get(i));
                i++;
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = AgentMessages.agentListDescriptor.hashCode() + 779;
            if (getAgentsCount() > 0) {
                i = android.support.v4.media.a_2.h(i, 37, 1, 53) + this.agents.hashCode();
            }
            i = (i * 29) + this.c.hashCode();
            this.a = i;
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
            if (this.agents.equals(agentList.agents) && this.c.equals(agentList.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentStats extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentStats DEFAULT_INSTANCE = new AgentStats();
        private static final h0_2<AgentStats> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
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

        public static final class AgentStatsBuilder extends s_2.a_2 implements f0_2 {
            private float cpu;
            private float memory;
            private float bandWidth;
            private int remoteConnections;
            private long viewerToAgentDelay;
            private long agentToViewerDelay;

            private AgentStatsBuilder() {
                int alwaysUseFieldBuilders = AgentStats.ALWAYS_USE_FIELD_BUILDERS;
            }

            @Override
            public final c0_2 build() {
                AgentStats agentStats = x();
                if (!agentStats.s()) {
                    throw r.a_2.a_3.B(agentStats);
                }
                return agentStats;
            }

            AgentStatsBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (AgentStatsBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.agentStatsFieldAccessorTable;
                fieldAccessorTable.d(AgentStats.class, AgentStatsBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (AgentStatsBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof AgentStats) {
                    mergeFrom((AgentStats) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final AgentStats x() {
                AgentStats agentStats = new AgentStats(this);
                agentStats.cpu = this.cpu;
                agentStats.memory = this.memory;
                agentStats.bandWidth = this.bandWidth;
                agentStats.remoteConnections = this.remoteConnections;
                agentStats.viewerToAgentDelay = this.viewerToAgentDelay;
                agentStats.agentToViewerDelay = this.agentToViewerDelay;
                K();
                return agentStats;
            }

            public final void mergeFrom(AgentStats agentStats) {
                if (agentStats == AgentStats.getDefaultInstance()) {
                    return;
                }
                if (agentStats.getCpu() != 0.0f) {
                    this.cpu = agentStats.getCpu();
                    L();
                }
                if (agentStats.getMemory() != 0.0f) {
                    this.memory = agentStats.getMemory();
                    L();
                }
                if (agentStats.getBandWidth() != 0.0f) {
                    this.bandWidth = agentStats.getBandWidth();
                    L();
                }
                if (agentStats.getRemoteConnections() != 0) {
                    this.remoteConnections = agentStats.getRemoteConnections();
                    L();
                }
                if (agentStats.getViewerToAgentDelay() != 0L) {
                    this.viewerToAgentDelay = agentStats.getViewerToAgentDelay();
                    L();
                }
                if (agentStats.getAgentToViewerDelay() != 0L) {
                    this.agentToViewerDelay = agentStats.getAgentToViewerDelay();
                    L();
                }
                super.I(agentStats.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    AgentStats partial = null;
                    AgentStats parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new AgentStats(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (AgentStats) e.a();
                            throw e.g();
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
            public final c0_2 b() {
                return AgentStats.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (AgentStatsBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.agentStatsDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof AgentStats) {
                    mergeFrom((AgentStats) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentStats(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 13) {
                                    this.cpu = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 21) {
                                    this.memory = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 29) {
                                    this.bandWidth = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.remoteConnections = codedInputStream.q();
                                    continue;
                                }
                                if (tag == 40) {
                                    this.viewerToAgentDelay = codedInputStream.D();
                                    continue;
                                }
                                if (tag == 48) {
                                    this.agentToViewerDelay = codedInputStream.D();
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        AgentStats(s_2.a_2 builder) {
            super(builder);
        }

        private AgentStats() {
        }

        public static AgentStats getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AgentStatsBuilder newBuilderFrom(AgentStats prototype) {
            AgentStatsBuilder agentStatsBuilder = DEFAULT_INSTANCE.c();
            agentStatsBuilder.mergeFrom(prototype);
            return agentStatsBuilder;
        }

        public static h0_2<AgentStats> parser() {
            return PARSER;
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.agentStatsFieldAccessorTable;
            fieldAccessorTable.d(AgentStats.class, AgentStatsBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentStatsBuilder c() {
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
        public final c0_2 b() {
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
        public final c0_2.a_2 n() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        public final h0_2<AgentStats> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int size = 0;
            int i2 = this.b;
            if (i2 != -1) {
                return i2;
            }
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                size = 0 + r.i.r(1);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                size += r.i.r(2);
            }
            if (Float.floatToRawIntBits(this.bandWidth) != 0) {
                size += r.i.r(3);
            }
            i2 = this.remoteConnections;
            if (i2 != 0) {
                size += r.i.s(4, i2);
            }
            long j = this.viewerToAgentDelay;
            if (j != 0L) {
                size += r.i.z(5) + r.i.B(j);
            }
            j = this.agentToViewerDelay;
            if (j != 0L) {
                size += r.i.z(6) + r.i.B(j);
            }
            i2 = size + this.c.a();
            this.b = i2;
            return i2;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                iCodedOutputStream.O(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                iCodedOutputStream.O(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.bandWidth) != 0) {
                iCodedOutputStream.O(3, this.bandWidth);
            }
            int i = this.remoteConnections;
            if (i != 0) {
                iCodedOutputStream.Q(4, i);
            }
            long j = this.viewerToAgentDelay;
            if (j != 0L) {
                iCodedOutputStream.a0(5, j);
            }
            long j2 = this.agentToViewerDelay;
            if (j2 != 0L) {
                iCodedOutputStream.a0(6, j2);
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = ((((((((((((((((AgentMessages.agentStatsDescriptor.hashCode() + 779) * 37) + 1) * 53) + Float.floatToIntBits(this.cpu)) * 37) + 2) * 53) + Float.floatToIntBits(this.memory)) * 37) + 3) * 53) + Float.floatToIntBits(this.bandWidth)) * 37) + 4) * 53) + this.remoteConnections;
            int hash = (((u_2.b(this.viewerToAgentDelay) + (((i * 37) + 5) * 53)) * 37) + 6) * 53;
            i = (u_2.b(this.agentToViewerDelay) + hash) * 29;
            i += this.c.hashCode();
            this.a = i;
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
            if (this.c.equals(agentStats.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class AgentStatus extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final AgentStatus DEFAULT_INSTANCE = new AgentStatus();
        private static final h0_2<AgentStatus> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new AgentStatus(codedInputStream, extensionRegistryLite);
            }
        };
        private SystemStats clientStatus;
        private volatile Object status;
        private AgentStats gatewayStatus;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class AgentStatusBuilder extends s_2.a_2 implements f0_2 {
            private SystemStats clientStatus;
            private Object status = "";
            private AgentStats gatewayStatus;

            private AgentStatusBuilder() {
                int alwaysUseFieldBuilders = AgentStatus.ALWAYS_USE_FIELD_BUILDERS;
            }

            @Override
            public final c0_2 build() {
                AgentStatus agentStatus = new AgentStatus(this);
                agentStatus.status = this.status;
                agentStatus.gatewayStatus = this.gatewayStatus;
                agentStatus.clientStatus = this.clientStatus;
                K();
                if (!agentStatus.s()) {
                    throw r.a_2.a_3.B(agentStatus);
                }
                return agentStatus;
            }

            AgentStatusBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (AgentStatusBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.agentStatusFieldAccessorTable;
                fieldAccessorTable.d(AgentStatus.class, AgentStatusBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (AgentStatusBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof AgentStatus) {
                    mergeFrom((AgentStatus) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            public final void mergeClientStatus(SystemStats systemStats) {
                SystemStats current = this.clientStatus;
                if (current != null) {
                    SystemStats.SystemStatsBuilder systemStatsBuilder = SystemStats.newBuilderFrom(current);
                    systemStatsBuilder.mergeFrom(systemStats);
                    systemStats = systemStatsBuilder.x();
                }
                this.clientStatus = systemStats;
                L();
            }

            public final void mergeFrom(AgentStatus agentStatus) {
                if (agentStatus == AgentStatus.getDefaultInstance()) {
                    return;
                }
                if (!agentStatus.getStatus().isEmpty()) {
                    this.status = agentStatus.status;
                    L();
                }
                if (agentStatus.hasGatewayStatus()) {
                    AgentStats agentStats = agentStatus.getGatewayStatus();
                    AgentStats current = this.gatewayStatus;
                    if (current != null) {
                        AgentStats.AgentStatsBuilder agentStatsBuilder = AgentStats.newBuilderFrom(current);
                        agentStatsBuilder.mergeFrom(agentStats);
                        agentStats = agentStatsBuilder.x();
                    }
                    this.gatewayStatus = agentStats;
                    L();
                }
                if (agentStatus.hasClientStatus()) {
                    mergeClientStatus(agentStatus.getClientStatus());
                }
                super.I(agentStatus.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    AgentStatus partial = null;
                    AgentStatus parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new AgentStatus(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (AgentStatus) e.a();
                            throw e.g();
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
            public final c0_2 b() {
                return AgentStatus.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (AgentStatusBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.agentStatusDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2 x() {
                AgentStatus agentStatus = new AgentStatus(this);
                agentStatus.status = this.status;
                agentStatus.gatewayStatus = this.gatewayStatus;
                agentStatus.clientStatus = this.clientStatus;
                K();
                return agentStatus;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof AgentStatus) {
                    mergeFrom((AgentStatus) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        AgentStatus(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.status = codedInputStream.A();
                                    continue;
                                }
                                SystemStats.SystemStatsBuilder systemStatsBuilder = null;
                                AgentStats.AgentStatsBuilder agentStatsBuilder = null;
                                if (tag == 18) {
                                    AgentStats current = this.gatewayStatus;
                                    if (current != null) {
                                        agentStatsBuilder = current.c();
                                    }
                                    AgentStats agentStats = this.gatewayStatus = (AgentStats) codedInputStream.s((r.c_2) AgentStats.parser(), extensionRegistryLite);
                                    if (agentStatsBuilder != null) {
                                        agentStatsBuilder.mergeFrom(agentStats);
                                        this.gatewayStatus = agentStatsBuilder.x();
                                    }
                                    continue;
                                }
                                if (tag == 26) {
                                    SystemStats current = this.clientStatus;
                                    if (current != null) {
                                        systemStatsBuilder = current.c();
                                    }
                                    SystemStats systemStats = this.clientStatus = (SystemStats) codedInputStream.s((r.c_2) SystemStats.parser(), extensionRegistryLite);
                                    if (systemStatsBuilder != null) {
                                        systemStatsBuilder.mergeFrom(systemStats);
                                        this.clientStatus = systemStatsBuilder.x();
                                    }
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        AgentStatus(s_2.a_2 builder) {
            super(builder);
        }

        private AgentStatus() {
            this.status = "";
        }

        public static AgentStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.agentStatusFieldAccessorTable;
            fieldAccessorTable.d(AgentStatus.class, AgentStatusBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final AgentStatusBuilder c() {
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
        public final c0_2 b() {
            return DEFAULT_INSTANCE;
        }

        public final String getStatus() {
            Object obj = this.status;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((r.g_2) obj).r();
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
        public final c0_2.a_2 n() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        public final h0_2<AgentStatus> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int i = this.b;
            if (i != -1) {
                return i;
            }
            i = s_2.G(this.status) ? 0 : 0 + s_2.B(1, this.status);
            if (this.gatewayStatus != null) {
                i += r.i.w(2, getGatewayStatus());
            }
            if (this.clientStatus != null) {
                i += r.i.w(3, getClientStatus());
            }
            i += this.c.a();
            this.b = i;
            return i;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            if (!s_2.G(this.status)) {
                s_2.K(iCodedOutputStream, 1, this.status);
            }
            if (this.gatewayStatus != null) {
                iCodedOutputStream.S(2, getGatewayStatus());
            }
            if (this.clientStatus != null) {
                iCodedOutputStream.S(3, getClientStatus());
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = (((AgentMessages.agentStatusDescriptor.hashCode() + 779) * 37) + 1) * 53;
            i = i + getStatus().hashCode();
            if (hasGatewayStatus()) {
                i = android.support.v4.media.a_2.h(i, 37, 2, 53) + getGatewayStatus().hashCode();
            }
            if (hasClientStatus()) {
                i = android.support.v4.media.a_2.h(i, 37, 3, 53) + getClientStatus().hashCode();
            }
            i = (i * 29) + this.c.hashCode();
            this.a = i;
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
            if (this.c.equals(agentStatus.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class ClientStatusInfo extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final ClientStatusInfo DEFAULT_INSTANCE = new ClientStatusInfo();
        private static final h0_2<ClientStatusInfo> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new ClientStatusInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private SystemStats clientStatus;
        private volatile Object sequenceId;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class ClientStatusInfoBuilder extends s_2.a_2 implements f0_2 {
            private SystemStats clientStatus;
            private Object sequenceId = "";

            private ClientStatusInfoBuilder() {
                int alwaysUseFieldBuilders = ClientStatusInfo.ALWAYS_USE_FIELD_BUILDERS;
            }

            ClientStatusInfoBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (ClientStatusInfoBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.clientStatusInfoFieldAccessorTable;
                fieldAccessorTable.d(ClientStatusInfo.class, ClientStatusInfoBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (ClientStatusInfoBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof ClientStatusInfo) {
                    mergeFrom((ClientStatusInfo) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final ClientStatusInfo build() {
                ClientStatusInfo clientStatusInfo = new ClientStatusInfo(this);
                clientStatusInfo.sequenceId = this.sequenceId;
                clientStatusInfo.clientStatus = this.clientStatus;
                K();
                if (!clientStatusInfo.s()) {
                    throw r.a_2.a_3.B(clientStatusInfo);
                }
                return clientStatusInfo;
            }

            public final void mergeFrom(ClientStatusInfo clientStatusInfo) {
                if (clientStatusInfo == ClientStatusInfo.getDefaultInstance()) {
                    return;
                }
                if (!clientStatusInfo.getSequenceId().isEmpty()) {
                    this.sequenceId = clientStatusInfo.sequenceId;
                    L();
                }
                if (clientStatusInfo.hasClientStatus()) {
                    SystemStats systemStats = clientStatusInfo.getClientStatus();
                    SystemStats current = this.clientStatus;
                    if (current != null) {
                        SystemStats.SystemStatsBuilder systemStatsBuilder = SystemStats.newBuilderFrom(current);
                        systemStatsBuilder.mergeFrom(systemStats);
                        systemStats = systemStatsBuilder.x();
                    }
                    this.clientStatus = systemStats;
                    L();
                }
                super.I(clientStatusInfo.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    ClientStatusInfo partial = null;
                    ClientStatusInfo parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new ClientStatusInfo(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (ClientStatusInfo) e.a();
                            throw e.g();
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
                L();
            }

            public final void setSequenceId(String sequenceId) {
                sequenceId.getClass();
                this.sequenceId = sequenceId;
                L();
            }

            @Override
            public final c0_2 b() {
                return ClientStatusInfo.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (ClientStatusInfoBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.clientStatusInfoDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2 x() {
                ClientStatusInfo clientStatusInfo = new ClientStatusInfo(this);
                clientStatusInfo.sequenceId = this.sequenceId;
                clientStatusInfo.clientStatus = this.clientStatus;
                K();
                return clientStatusInfo;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof ClientStatusInfo) {
                    mergeFrom((ClientStatusInfo) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        ClientStatusInfo(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.sequenceId = codedInputStream.A();
                                    continue;
                                }
                                if (tag == 18) {
                                    SystemStats.SystemStatsBuilder systemStatsBuilder = null;
                                    SystemStats current = this.clientStatus;
                                    if (current != null) {
                                        systemStatsBuilder = current.c();
                                    }
                                    SystemStats systemStats = this.clientStatus = (SystemStats) codedInputStream.s((r.c_2) SystemStats.parser(), extensionRegistryLite);
                                    if (systemStatsBuilder != null) {
                                        systemStatsBuilder.mergeFrom(systemStats);
                                        this.clientStatus = systemStatsBuilder.x();
                                    }
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        ClientStatusInfo(s_2.a_2 builder) {
            super(builder);
        }

        private ClientStatusInfo() {
            this.sequenceId = "";
        }

        public static ClientStatusInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ClientStatusInfoBuilder newBuilder() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.clientStatusInfoFieldAccessorTable;
            fieldAccessorTable.d(ClientStatusInfo.class, ClientStatusInfoBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final ClientStatusInfoBuilder c() {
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
        public final c0_2 b() {
            return DEFAULT_INSTANCE;
        }

        public final String getSequenceId() {
            Object obj = this.sequenceId;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((r.g_2) obj).r();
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
        public final c0_2.a_2 n() {
            return newBuilder();
        }

        @Override
        public final h0_2<ClientStatusInfo> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int i = this.b;
            if (i != -1) {
                return i;
            }
            i = s_2.G(this.sequenceId) ? 0 : 0 + s_2.B(1, this.sequenceId);
            if (this.clientStatus != null) {
                i += r.i.w(2, getClientStatus());
            }
            i += this.c.a();
            this.b = i;
            return i;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            if (!s_2.G(this.sequenceId)) {
                s_2.K(iCodedOutputStream, 1, this.sequenceId);
            }
            if (this.clientStatus != null) {
                iCodedOutputStream.S(2, getClientStatus());
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = (((AgentMessages.clientStatusInfoDescriptor.hashCode() + 779) * 37) + 1) * 53;
            i = i + getSequenceId().hashCode();
            if (hasClientStatus()) {
                i = android.support.v4.media.a_2.h(i, 37, 2, 53) + getClientStatus().hashCode();
            }
            i = (i * 29) + this.c.hashCode();
            this.a = i;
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
            if (this.c.equals(clientStatusInfo.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class GatewayStubs extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final GatewayStubs DEFAULT_INSTANCE = new GatewayStubs();
        private static final h0_2<GatewayStubs> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new GatewayStubs(codedInputStream, extensionRegistryLite);
            }
        };
        private r.g_2 data;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class DataBlobBuilder extends s_2.a_2 implements f0_2 {
            private r.g_2 data = r.g_2.b;

            private DataBlobBuilder() {
                int alwaysUseFieldBuilders = GatewayStubs.ALWAYS_USE_FIELD_BUILDERS;
            }

            DataBlobBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (DataBlobBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.gatewayStubsFieldAccessorTable;
                fieldAccessorTable.d(GatewayStubs.class, DataBlobBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (DataBlobBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof GatewayStubs) {
                    mergeFrom((GatewayStubs) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final GatewayStubs build() {
                GatewayStubs gatewayStubs = new GatewayStubs(this);
                gatewayStubs.data = this.data;
                K();
                if (!gatewayStubs.s()) {
                    throw r.a_2.a_3.B(gatewayStubs);
                }
                return gatewayStubs;
            }

            public final void mergeFrom(GatewayStubs gatewayStubs) {
                if (gatewayStubs == GatewayStubs.getDefaultInstance()) {
                    return;
                }
                if (gatewayStubs.getData() != r.g_2.b) {
                    setData(gatewayStubs.getData());
                }
                super.I(gatewayStubs.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    GatewayStubs partial = null;
                    GatewayStubs parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new GatewayStubs(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (GatewayStubs) e.a();
                            throw e.g();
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

            public final void setData(r.g_2 data) {
                data.getClass();
                this.data = data;
                L();
            }

            @Override
            public final c0_2 b() {
                return GatewayStubs.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (DataBlobBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.gatewayStubsDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2 x() {
                GatewayStubs gatewayStubs = new GatewayStubs(this);
                gatewayStubs.data = this.data;
                K();
                return gatewayStubs;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof GatewayStubs) {
                    mergeFrom((GatewayStubs) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        GatewayStubs(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.data = codedInputStream.j();
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        GatewayStubs(s_2.a_2 builder) {
            super(builder);
        }

        private GatewayStubs() {
            this.data = r.g_2.b;
        }

        public static GatewayStubs getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static DataBlobBuilder newBuilder() {
            return DEFAULT_INSTANCE.c();
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.gatewayStubsFieldAccessorTable;
            fieldAccessorTable.d(GatewayStubs.class, DataBlobBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final DataBlobBuilder c() {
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
        public final c0_2 b() {
            return DEFAULT_INSTANCE;
        }

        public final r.g_2 getData() {
            return this.data;
        }

        @Override
        public final c0_2.a_2 n() {
            return newBuilder();
        }

        @Override
        public final h0_2<GatewayStubs> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int i = this.b;
            int i2 = 0;
            if (i != -1) {
                return i;
            }
            if (this.data.size() != 0) {
                i2 = 0 + r.i.p(1, this.data);
            }
            i = i2 + this.c.a();
            this.b = i;
            return i;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            if (this.data.size() != 0) {
                iCodedOutputStream.I(1, this.data);
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = ((((AgentMessages.gatewayStubsDescriptor.hashCode() + 779) * 37) + 1) * 53) + this.data.hashCode();
            i = (i * 29) + this.c.hashCode();
            this.a = i;
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof GatewayStubs)) {
                return super.equals(obj);
            }
            GatewayStubs gatewayStubs = (GatewayStubs) obj;
            if (this.data.equals(gatewayStubs.data) && this.c.equals(gatewayStubs.c)) {
                return true;
            }
            return false;
        }
    }

    public static final class SystemStats extends s_2 implements f0_2 {
        public static final int ALWAYS_USE_FIELD_BUILDERS = 0;
        private static final SystemStats DEFAULT_INSTANCE = new SystemStats();
        private static final h0_2<SystemStats> PARSER = new r.c_2() {
            @Override
            public final Object a(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                return new SystemStats(codedInputStream, extensionRegistryLite);
            }
        };
        private float cpu;
        private float memory;
        private float signalStrength;
        private long upTime;
        private byte memoizedIsInitialized = (byte) -1;

        public static final class SystemStatsBuilder extends s_2.a_2 implements f0_2 {
            private float cpu;
            private float memory;
            private float signalStrength;
            private long upTime;

            private SystemStatsBuilder() {
                int alwaysUseFieldBuilders = SystemStats.ALWAYS_USE_FIELD_BUILDERS;
            }

            SystemStatsBuilder(int ignored) {
                this();
            }

            @Override
            public final void A(r0_2 unknownFields) {
                super.I(unknownFields);
            }

            @Override
            public final s_2.a_2 D_2(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final s_2.a_2 E_2() {
                return (SystemStatsBuilder) super.E_2();
            }

            @Override
            protected final s_2.e_2 G() {
                s_2.e_2 fieldAccessorTable = AgentMessages.systemStatsFieldAccessorTable;
                fieldAccessorTable.d(SystemStats.class, SystemStatsBuilder.class);
                return fieldAccessorTable;
            }

            @Override
            public final c0_2.a_2 H(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final s_2.a_2 I(r0_2 unknownFields) {
                return (SystemStatsBuilder) super.I(unknownFields);
            }

            @Override
            public final d0_2.a_2 J(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final s_2.a_2 M_2(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 N(c0_2 other) {
                if (other instanceof SystemStats) {
                    mergeFrom((SystemStats) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            @Override
            public final s_2.a_2 O_2(r0_2 unknownFields) {
                super.O_2(unknownFields);
                return this;
            }

            @Override
            public final SystemStats build() {
                SystemStats systemStats = x();
                if (!systemStats.s()) {
                    throw r.a_2.a_3.B(systemStats);
                }
                return systemStats;
            }

            @Override
            public final SystemStats x() {
                SystemStats systemStats = new SystemStats(this);
                systemStats.cpu = this.cpu;
                systemStats.memory = this.memory;
                systemStats.signalStrength = this.signalStrength;
                systemStats.upTime = this.upTime;
                K();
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
                    L();
                }
                super.I(systemStats.c);
                L();
            }

            public final void mergeFromStream(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                try {
                    SystemStats partial = null;
                    SystemStats parsed;
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            parsed = new SystemStats(codedInputStream, extensionRegistryLite);
                        } catch (v_2 e) {
                            partial = (SystemStats) e.a();
                            throw e.g();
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
                L();
            }

            public final void setMemory(float memory) {
                this.memory = memory;
                L();
            }

            public final void setSignalStrength(float signalStrength) {
                this.signalStrength = signalStrength;
                L();
            }

            @Override
            public final c0_2 b() {
                return SystemStats.getDefaultInstance();
            }

            @Override
            public final Object clone() {
                return (SystemStatsBuilder) super.E_2();
            }

            @Override
            public final k_2.a_2 d() {
                return AgentMessages.systemStatsDescriptor;
            }

            @Override
            public final c0_2.a_2 e(k_2.f fieldDescriptor, Object obj) {
                super.D_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final c0_2.a_2 k(k_2.f fieldDescriptor, Object obj) {
                super.M_2(fieldDescriptor, obj);
                return this;
            }

            @Override
            public final r.a_2.a_3 y_4(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
                mergeFromStream(codedInputStream, extensionRegistryLite);
                return this;
            }

            @Override
            public final r.a_2.a_3 z_3(c0_2 other) {
                if (other instanceof SystemStats) {
                    mergeFrom((SystemStats) other);
                } else {
                    super.z_3(other);
                }
                return this;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }

        SystemStats(r.h_2 codedInputStream, q_2 extensionRegistryLite) {
            this();
            try {
                extensionRegistryLite.getClass();
                r0_2.a_2 unknownFieldsBuilder = r0_2.w();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            if (false) {
                                throw (v_2) null;
                            }
                            int tag = codedInputStream.B();
                            if (tag != 0) {
                                if (tag == 13) {
                                    this.cpu = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 21) {
                                    this.memory = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 29) {
                                    this.signalStrength = codedInputStream.o();
                                    continue;
                                }
                                if (tag == 32) {
                                    this.upTime = codedInputStream.D();
                                    continue;
                                }
                                if (unknownFieldsBuilder.A(tag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (v_2 e) {
                            e.e(this);
                            throw e;
                        } catch (IOException e2) {
                            v_2 exception = new v_2(e2);
                            exception.e(this);
                            throw exception;
                        }
                    } catch (Throwable th) {
                        this.c = unknownFieldsBuilder.build();
                        throw th;
                    }
                }
                this.c = unknownFieldsBuilder.build();
            } catch (Throwable e3) {
                throw sneakyThrow(e3);
            }
        }

        SystemStats(s_2.a_2 builder) {
            super(builder);
        }

        private SystemStats() {
        }

        public static SystemStats getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SystemStatsBuilder newBuilder() {
            return DEFAULT_INSTANCE.c();
        }

        public static SystemStatsBuilder newBuilderFrom(SystemStats prototype) {
            SystemStatsBuilder systemStatsBuilder = DEFAULT_INSTANCE.c();
            systemStatsBuilder.mergeFrom(prototype);
            return systemStatsBuilder;
        }

        public static h0_2<SystemStats> parser() {
            return PARSER;
        }

        @Override
        protected final s_2.e_2 F() {
            s_2.e_2 fieldAccessorTable = AgentMessages.systemStatsFieldAccessorTable;
            fieldAccessorTable.d(SystemStats.class, SystemStatsBuilder.class);
            return fieldAccessorTable;
        }

        @Override
        public final SystemStatsBuilder c() {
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
        public final c0_2 b() {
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
        public final c0_2.a_2 n() {
            return newBuilder();
        }

        @Override
        public final h0_2<SystemStats> r() {
            return PARSER;
        }

        @Override
        public final r0_2 g() {
            return this.c;
        }

        @Override
        public final boolean s() {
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
        public final int a() {
            int size = 0;
            int i2 = this.b;
            if (i2 != -1) {
                return i2;
            }
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                size = 0 + r.i.r(1);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                size += r.i.r(2);
            }
            if (Float.floatToRawIntBits(this.signalStrength) != 0) {
                size += r.i.r(3);
            }
            long j = this.upTime;
            if (j != 0L) {
                size += r.i.z(4) + r.i.B(j);
            }
            i2 = size + this.c.a();
            this.b = i2;
            return i2;
        }

        @Override
        public final void h(r.i iCodedOutputStream) throws IOException {
            if (Float.floatToRawIntBits(this.cpu) != 0) {
                iCodedOutputStream.O(1, this.cpu);
            }
            if (Float.floatToRawIntBits(this.memory) != 0) {
                iCodedOutputStream.O(2, this.memory);
            }
            if (Float.floatToRawIntBits(this.signalStrength) != 0) {
                iCodedOutputStream.O(3, this.signalStrength);
            }
            long j = this.upTime;
            if (j != 0L) {
                iCodedOutputStream.a0(4, j);
            }
            this.c.h(iCodedOutputStream);
        }

        @Override
        public final int hashCode() {
            int i = this.a;
            if (i != 0) {
                return i;
            }
            i = ((((((((((((AgentMessages.systemStatsDescriptor.hashCode() + 779) * 37) + 1) * 53) + Float.floatToIntBits(this.cpu)) * 37) + 2) * 53) + Float.floatToIntBits(this.memory)) * 37) + 3) * 53) + Float.floatToIntBits(this.signalStrength);
            int hash = (u_2.b(this.upTime) + (((i * 37) + 4) * 53)) * 29;
            i = this.c.hashCode();
            i = hash + i;
            this.a = i;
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
                if (this.c.equals(systemStats.c)) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    static {
        descriptor = k_2.g_2.r(new String[]{""}, new k_2.g_2[]{n_2.a()});
        agentListDescriptor = (k_2.a_2) descriptor.m().get(0);
        agentListFieldAccessorTable = new s_2.e_2(agentListDescriptor, new String[]{"Agents"});
        agentInfoDescriptor = (k_2.a_2) descriptor.m().get(1);
        agentInfoFieldAccessorTable = new s_2.e_2(agentInfoDescriptor, new String[]{"AccountId", "Name", "GroupName", "Status"});
        gatewayStubsDescriptor = (k_2.a_2) descriptor.m().get(2);
        gatewayStubsFieldAccessorTable = new s_2.e_2(gatewayStubsDescriptor, new String[]{"Data"});
        // The message at index 3 has no class in this file; its accessor table is built but not kept.
        k_2.a_2 unusedDescriptor = (k_2.a_2) descriptor.m().get(3);
        new s_2.e_2(unusedDescriptor, new String[]{"RemoteConnectionSessionId", "DstPort", "StickySession"});
        clientStatusInfoDescriptor = (k_2.a_2) descriptor.m().get(4);
        clientStatusInfoFieldAccessorTable = new s_2.e_2(clientStatusInfoDescriptor, new String[]{"SequenceId", "ClientStatus"});
        agentStatusDescriptor = (k_2.a_2) descriptor.m().get(5);
        agentStatusFieldAccessorTable = new s_2.e_2(agentStatusDescriptor, new String[]{"Status", "GatewayStatus", "ClientStatus"});
        systemStatsDescriptor = (k_2.a_2) descriptor.m().get(6);
        systemStatsFieldAccessorTable = new s_2.e_2(systemStatsDescriptor, new String[]{"Cpu", "Memory", "SignalStrength", "UpTime"});
        agentStatsDescriptor = (k_2.a_2) descriptor.m().get(7);
        agentStatsFieldAccessorTable = new s_2.e_2(agentStatsDescriptor, new String[]{"Cpu", "Memory", "BandWidth", "RemoteConnections", "ViewerToAgentDelay", "AgentToViewerDelay"});
    }
}
