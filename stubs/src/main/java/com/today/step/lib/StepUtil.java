// Stand-in for TodayStepCounter's StepUtil (com.today.step.lib), which is not served: tells whether
// steps may be uploaded now (not from 00:00 to 01:00 local time).
package com.today.step.lib;

import java.util.Calendar;

public class StepUtil {

    public static boolean isUploadStep() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 0;
    }
}
