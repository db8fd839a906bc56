// Stand-in for the ad mediation SDK's reward given after a reward video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
