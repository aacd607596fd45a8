// Stand-in for the generated protobuf-lite message ByteStringStore of an ads SDK's data store (not served): one bytes field, data.
package unnamed;

import com.google.protobuf.ByteString;

public final class ByteStringStoreOuterClass {
    public static final class ByteStringStore {
        private final ByteString data;

        private ByteStringStore(ByteString data) {
            this.data = data;
        }

        public ByteString getData() {
            return data;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ByteString data = ByteString.EMPTY;

            public Builder setData(ByteString value) {
                data = value;
                return this;
            }

            public ByteStringStore build() {
                return new ByteStringStore(data);
            }
        }
    }
}
