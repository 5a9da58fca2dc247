package com.qualevex.fgelv.lib;

public final class R {
	
	public final static class id {
				
		public static final int fgelv_tag_changed_visibility = 2131361793;
		 
	}
		
}
