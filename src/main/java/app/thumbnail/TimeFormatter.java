/*
 * Formats a millisecond count as zero-padded hours, minutes and seconds.
 */
package app.thumbnail;

/**
 * 时间格式化辅助类。
 */
public abstract class TimeFormatter {

    /**
     * 将毫秒数格式化为 HH:MM:SS。
     */
    public static String formatDuration(long duration) {
        String formatDuration = "00:00:00";
        // Example: 3725000 ms is 3725 s, which gives 01:02:05. Hours do not wrap at 24 and are
        // padded only below 10.
        if (duration > 1000) {
            int[] time = new int[3];
            time[0] = (int) (duration / 1000) / 3600;
            time[1] = (int) (duration / 1000) / 60 % 60;
            time[2] = (int) (duration / 1000) % 60;
            StringBuilder sbt = new StringBuilder();
            int length = time.length;
            for (int i = 0; i < length; i++) {
                if (time[i] < 10) {
                    sbt.append("0");
                }
                sbt.append(time[i]);
                if (i != length - 1) {
                    sbt.append(":");
                }
            }
            formatDuration = sbt.toString();
        } else if (duration > 1) {
            formatDuration = "00:00:01";
        }
        return formatDuration;
    }
}
