/*
 * Re-checks each gift's package with PackageChecker and writes the new installed flag back into
 * the gift. It returns only the gifts whose flag changed.
 */
package app.gift.filter;

import android.app.Application;

import app.gift.util.PackageChecker;

import com.prisario.appwall.GiftEntity;

import com.lb.library.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤检查包是否安装
 * <p>
 * 如果状态变化，添加到返回List里
 */
public class GiftInstalledChecker implements GiftFilter {

    @Override
    public List<GiftEntity> filter(List<GiftEntity> gifts) {
        //返回的列表中，礼物都是安装状态发生变化的
        List<GiftEntity> resultList = new ArrayList<>();
        // Without an application context nothing is checked or updated, and the returned list is
        // empty.
        Application context = AppHelper.getInstance().getApplication();
        if (context != null) { //存在才检查安装状态
            for (GiftEntity gift : gifts) {
                boolean isInstalled = PackageChecker.isInstalled(context, gift.getPackageName());
                boolean isInstalledOld = gift.isInstalled();
                // For example, a gift stored as not installed whose package is now present is set
                // to installed and returned. Gifts whose state is unchanged are left out.
                if (isInstalledOld != isInstalled) {
                    gift.setInstalled(isInstalled);
                    resultList.add(gift);
                }
            }
        }
        return resultList;
    }
}
