/*
 * Looks up resource ids by name at run time. Every typed getter passes its resource type to
 * getResourcesId, which asks the app's Resources for the identifier in the context's package. The
 * two styleable methods instead read public static fields of that package's R$styleable class by
 * reflection.
 */
package com.fenrito.mobile.base.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource工具类<br>
 * 根据资源名称获取资源id
 * 
 */
public class ResourceUtils {

	public static int getResourcesId(Context pContext, String type, String name) {
		// Resources.getIdentifier returns 0 when no resource of that type and name exists, so
		// callers should treat 0 as not found.
		return pContext.getResources().getIdentifier(name, type, pContext.getPackageName());
	}

	public static int getId(Context pContext, String name) {
		return getResourcesId(pContext, "id", name);
	}

	public static int getLayoutId(Context pContext, String name) {
		return getResourcesId(pContext, "layout", name);
	}

	public static int getStringId(Context pContext, String name) {
		return getResourcesId(pContext, "string", name);
	}

	public static int getDrawableId(Context pContext, String name) {
		return getResourcesId(pContext, "drawable", name);
	}

	public static int getStyleId(Context pContext, String name) {
		return getResourcesId(pContext, "style", name);
	}

	public static int getColorId(Context pContext, String name) {
		return getResourcesId(pContext, "color", name);
	}
	
	public static int getDimenId(Context pContext, String name) {
		return getResourcesId(pContext, "dimen", name);
	}

	public static int getIntegerId(Context pContext, String name) {
		return getResourcesId(pContext, "integer", name);
	}
	
	public static int getArrayId(Context pContext, String name) {
		return getResourcesId(pContext, "array", name);
	}
	
	public static int getAttrId(Context pContext, String name) {
		return getResourcesId(pContext, "attr", name);
	}
	
	public static final int[] getStyleableIntArray(Context context, String name){
		try {
			// Any failure, such as the class not being found or the field holding another type, is
			// swallowed and null is returned, as it is when no field has the given name.
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return (int[]) f.get(null);
				}
			}
		} catch (Throwable e) {
		}
	    
	    return null;
	}
	
	public static final int getStyleableInt(Context context, String name){
		try {
			// The field value is unboxed as an Integer; a missing class, a missing field or any
			// other error yields 0 instead.
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return (Integer)f.get(null);
				}
			}
		} catch (Throwable e) {
		}
	    
	    return 0x0;
	}
}
