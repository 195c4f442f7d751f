package com.getui.gs;

/** 
 * Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {

	public static final class id {
		public static final int geshu_id_back=0x7f080070;
		public static final int geshu_id_markname=0x7f080071;
		public static final int geshu_id_name=0x7f080072;
		public static final int geshu_id_page1=0x7f080073;
		public static final int geshu_id_page2=0x7f080074;
		public static final int geshu_id_save=0x7f080075;
		public static final int geshu_id_title=0x7f080076;
	}
	public static final class layout {
		public static final int geshu_activity_page=0x7f0b003e;
	}
}
