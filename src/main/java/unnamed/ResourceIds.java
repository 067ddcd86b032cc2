/*
 * Copies resource ids from a library's generated R class into static int fields grouped by type:
 * one mipmap icon, seven view ids and three layouts. The fields are not final, so each holds the
 * value the R class provides when its nested class is first initialised. A resource renamed or
 * removed in the library breaks compilation here.
 */
package unnamed;

public final class ResourceIds {
    public static final class Mipmap {

        /**
         * Icon drawn from the mipmap resources of com.sylatec.library.
         */
        public static int bird = com.sylatec.library.R.mipmap.bird;
    }

    public static final class Id {

        public static int iv_gamecenter_back = com.sylatec.library.R.id.iv_gamecenter_back;
        public static int iv_gamecenter_banner_image = com.sylatec.library.R.id.iv_gamecenter_banner_image;
        public static int iv_gamecenter_item_image = com.sylatec.library.R.id.iv_gamecenter_item_image;
        public static int rv_gamecenter_list = com.sylatec.library.R.id.rv_gamecenter_list;
        public static int tv_gamecenter_header_desc = com.sylatec.library.R.id.tv_gamecenter_header_desc;
        public static int tv_gamecenter_item_desc = com.sylatec.library.R.id.tv_gamecenter_item_desc;
        public static int tv_gamecenter_item_error = com.sylatec.library.R.id.tv_gamecenter_item_error;
    }

    /**
     * Layout ids copied from the same R class as the view ids above.
     */
    public static final class Layout {

        public static int activity_gamecenter = com.sylatec.library.R.layout.activity_gamecenter;
        public static int layout_gamecenter_header = com.sylatec.library.R.layout.layout_gamecenter_header;
        public static int layout_gamecenter_item = com.sylatec.library.R.layout.layout_gamecenter_item;
    }
}
