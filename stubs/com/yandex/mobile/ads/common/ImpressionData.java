// Stand-in for Yandex Mobile Ads' impression data (see MobileAds).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
