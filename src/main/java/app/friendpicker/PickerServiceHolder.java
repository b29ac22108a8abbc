package app.friendpicker;

import service.PickerService;

/** Holds the one picker service the app uses. */
public final class PickerServiceHolder {
    public static final Companion Companion = new Companion();
    private static final PickerService service = new PickerService();

    public static final class Companion {
        public PickerService get() {
            return service;
        }
    }
}
