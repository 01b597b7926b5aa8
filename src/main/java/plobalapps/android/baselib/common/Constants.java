package plobalapps.android.baselib.common;

import plobalapps.android.baselib.model.ClientBasicInfoModel;

public class Constants {
    /** Set from the app config when the config store first loads. */
    public static ClientBasicInfoModel clientBasicInfo;
}
