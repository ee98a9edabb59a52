// Stand-in for ShareSDK's Platform (cn.sharesdk, a social-share service), which can't be had here.
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_IMAGE = 2;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * ShareSDK's ShareParams also carries text, title and URL; here only image and type.
     */
    public static class ShareParams {

        private String imageUrl;
        private int shareType;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
