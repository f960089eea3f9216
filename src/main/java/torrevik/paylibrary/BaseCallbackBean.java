/*
 * Immutable payment result assembled through the nested Builder, which callers chain with setFlag
 * and setStatus before calling builder(); only the flag can be read back.
 */
package torrevik.paylibrary;

public class BaseCallbackBean {

    private final String flag;
    private final int status;

    private BaseCallbackBean(Builder builder) {
        flag = builder.flag;
        status = builder.status;
    }

    public String getFlag() {
        return flag;
    }

    public static class Builder {

        private String flag;
        private int status;

        public Builder setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        /**
         * Fields never set stay null and 0.
         */
        public BaseCallbackBean builder() {
            return new BaseCallbackBean(this);
        }
    }
}
