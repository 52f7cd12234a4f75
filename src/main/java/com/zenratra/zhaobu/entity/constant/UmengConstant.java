/*
 * Holds the event identifier strings reported to the analytics service, grouped under
 * UMENG_EVENT_V1. Every value is its field name with a v1_ prefix, so Purchase maps to
 * "v1_Purchase" and TextQuotation to "v1_TextQuotation". The numbered Javadoc gives the order of
 * the events.
 */
package com.zenratra.zhaobu.entity.constant;

/**
 * 统计相关常量类
 */
public final class UmengConstant {
	/**
	 * Umeng的第一版统计常量
	 */
	public final static class UMENG_EVENT_V1 {
		/**1购买2购买语音3报价4语音报价5平均报价6平均购买7联系卖方8联系买方9完善资料*/
		public static final String Purchase="v1_Purchase";
		public static final String VoiceProcurement="v1_VoiceProcurement";
		public static final String Quotation="v1_Quotation";
		public static final String VoiceQuotation="v1_VoiceQuotation";
		public static final String AverageQuotation="v1_AverageQuotation";
		public static final String AveragePurchase="v1_AveragePurchase";
		public static final String SellersCall="v1_SellersCall";
		public static final String BuyersCall="v1_BuyersCall";
		public static final String PerfectProfile="v1_PerfectProfile";
		/**10文字购买11文字报价*/
		public static final String TextProcurement="v1_TextProcurement";
		public static final String TextQuotation="v1_TextQuotation";
	}
}
