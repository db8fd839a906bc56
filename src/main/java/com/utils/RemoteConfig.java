/*
 * Plain holder of public settings for interstitial and banner ads: int fields for each image slot,
 * click, video and timing, float close-area scale and rect values, and a banner flag with its time
 * gap. Nothing here fills or reads them, and banner, being a Boolean object, stays null until
 * assigned.
 */
package com.utils;

public class RemoteConfig {

	//插屏广告时间控制
	public int intersOddsImg1;
	public int intersOddsImg1Click;
	public int intersOddsImg2;
	public int intersOddsImg2Click;

	public int intersOddsImg3;
	public int intersOddsImg3Click;
	public int intersOddsImg4;
	public int intersOddsImg4Click;

	public int intersOddsImg5;
	public int intersOddsImg5Click;
	public int intersOddsImg6;
	public int intersOddsImg6Click;

	public int intersOddsImg7;
	public int intersOddsImg7Click;
	public int intersOddsImg8;
	public int intersOddsImg8Click;

	public int intersOddsVideo1;
	public int intersOddsVideo2;

	public int intersOddsAudoImg;
	public int intersOddsAudoImgClick;
	public int intersOddsAudoTimeCount;

	//关闭广告区域、位置调整
	public float intersCloseScale;
	public float intersCloseRect;

	//banner 广告时间控制
	public Boolean banner;
	public int bannerTimeGap;
	public float bannerCloseScale;
	public float bannerCloseRect;

}
