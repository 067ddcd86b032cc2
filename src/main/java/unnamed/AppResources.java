/*
 * Copies library resource IDs from the generated R class into static fields grouped by resource
 * type: colors, dimensions, drawables, layouts, strings and view IDs. The fields are not final, so
 * code can reassign an ID at runtime, and readers see whatever value was last set. Each field
 * keeps the name of its resource.
 */
package unnamed;

import com.sylatec.library.R;

/**
 * A holder only; every member is a static nested class of int fields.
 */
public final class AppResources {
    /**
     * Color ID from R.color, read when this nested class is initialized.
     */
    public static final class ColorIds {
        public static int app_update_accent_color = R.color.app_update_accent_color;
    }

    /**
     * Dimension IDs from R.dimen for the guide title and summary text sizes.
     */
    public static final class DimenIds {
        public static int nox_guide_summary_size = R.dimen.nox_guide_summary_size;
        public static int nox_guide_title_size = R.dimen.nox_guide_title_size;
    }

    /**
     * Drawable IDs from R.drawable. nox_az_toast here is a drawable and differs from the layout ID
     * of the same name in LayoutIds.
     */
    public static final class DrawableIds {
        public static int nox_az_toast = R.drawable.nox_az_toast;
        public static int nox_dialog_bg = R.drawable.nox_dialog_bg;
        public static int nox_guide_banner = R.drawable.nox_guide_banner;
    }

    /**
     * Layout IDs from R.layout for the toast, the dialog, two notification layouts and the
     * unknown-source guide.
     */
    public static final class LayoutIds {
        public static int nox_az_toast = R.layout.nox_az_toast;
        public static int nox_dialog = R.layout.nox_dialog;
        public static int nox_notification = R.layout.nox_notification;
        public static int nox_notification_big_picture = R.layout.nox_notification_big_picture;
        public static int nox_unknown_source_guide = R.layout.nox_unknown_source_guide;
    }

    /**
     * String IDs from R.string for guide text, manual-check toasts, install messages, the download
     * toast and the storage permission notice.
     */
    public static final class StringIds {
        public static int app_update_guide_switch_summary = R.string.app_update_guide_switch_summary;
        public static int app_update_guide_switch_title = R.string.app_update_guide_switch_title;
        public static int app_update_manual_check_fail_toast = R.string.app_update_manual_check_fail_toast;
        public static int app_update_manual_check_no_update_toast = R.string.app_update_manual_check_no_update_toast;
        public static int app_update_normal_install_content = R.string.app_update_normal_install_content;
        public static int app_update_normal_install_title = R.string.app_update_normal_install_title;
        public static int no_write_external_storage_permission = R.string.no_write_external_storage_permission;
        public static int nox_guide_text_content = R.string.nox_guide_text_content;
        public static int nox_manual_check_sj_toast = R.string.nox_manual_check_sj_toast;
        public static int nox_start_download_toast = R.string.nox_start_download_toast;
    }

    /**
     * View IDs from R.id. nox_guide_banner here is a view ID, distinct from the drawable of the
     * same name in DrawableIds.
     */
    public static final class ViewIds {
        public static int app_update_guide_ok = R.id.app_update_guide_ok;
        public static int app_update_notification_content = R.id.app_update_notification_content;
        public static int app_update_notification_icon = R.id.app_update_notification_icon;
        public static int app_update_notification_large_image = R.id.app_update_notification_large_image;
        public static int app_update_notification_title = R.id.app_update_notification_title;
        public static int nox_az_toast_content = R.id.nox_az_toast_content;
        public static int nox_az_toast_title = R.id.nox_az_toast_title;
        public static int nox_dialog_content = R.id.nox_dialog_content;
        public static int nox_dialog_img = R.id.nox_dialog_img;
        public static int nox_dialog_neg_button = R.id.nox_dialog_neg_button;
        public static int nox_dialog_pos_button = R.id.nox_dialog_pos_button;
        public static int nox_dialog_title = R.id.nox_dialog_title;
        public static int nox_guide_banner = R.id.nox_guide_banner;
        public static int nox_guide_dialog_content = R.id.nox_guide_dialog_content;
    }
}
