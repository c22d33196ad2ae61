package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the GroMore SDK's splash slot (load timeout in seconds). */
public class GMAdSlotSplash {
    private int timeOut;

    public int getTimeOut() {
        return timeOut;
    }

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        /**
         * Only the timeout is kept here; the other setters drop what the GroMore slot keeps.
         */
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setTimeOut(int seconds) {
            slot.timeOut = seconds;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public Builder setSplashShakeButton(boolean shake) {
            return this;
        }

        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
