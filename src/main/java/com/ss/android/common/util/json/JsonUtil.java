/*
 * Maps between org.json values and Java objects by reflection over fields that carry the KeyName
 * annotation: updateObjectFromJson fills an existing object, extractObjectFromJson creates one and
 * then fills it, and toJson turns an object back into JSONObject or JSONArray values. Field lists
 * and the createInstanceForJson lookup are cached per class in a static map, but only for classes
 * annotated with CacheMember; any other class gets the shared NOT_USE_CACHE marker and is
 * reflected on every call. Scalars go through parseValue or extractFromJsonArray, arrays and Lists
 * through the extract helpers, and nested objects recurse into extractObjectFromJson. Objects
 * implementing JsonSerializable can take over single fields in either direction, and
 * JsonParseListener objects are told when a parse ends.
 */
package com.ss.android.common.util.json;

import com.bytedance.common.utility.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Maps each class seen so far to its own ClassInfo or to NOT_USE_CACHE; entries are added but
	 * never removed.
	 */
	private static HashMap<Class<?>, ClassInfo> sCacheSerializableFields = new HashMap<Class<?>, ClassInfo>();
	/**
	 * The mask bits record which lazy parts have been computed, so a null seriFields or
	 * contructorMethod can be told apart from one that was never looked up.
	 */
	private static class ClassInfo{
		public static final int HAVE_INIT_FIELDS = 1;
		public static final int HAVE_INIT_CONTRUCTOR_METHOD = 1<<1;
		/**
		 * Shared marker compared by identity; callers never write into it, so it holds no
		 * per-class data.
		 */
		public static final ClassInfo NOT_USE_CACHE = new ClassInfo();
		int mask;
		List<MyField> seriFields;
		Method contructorMethod;
	}
	/**
	 * keyName comes from KeyName and is null for unannotated fields, which only getAllFields
	 * returns; keyType is the KeyType value or else the declared type; listItemType comes from
	 * ListItemType.
	 */
	private static class MyField{
		public String keyName;
		public Field realField;
		public Class<?> keyType;
		public Class<?> listItemType;
		
	}
	
	public static void updateObjectFromJson(JSONObject jsonObject, Object obj){
		updateObjectFromJson(jsonObject, obj, true);
	}

	/**
	 * Visits the serializable fields in getAllFieldsInner order, subclass fields first, and
	 * assigns only keys present in the JSON object.
	 */
	public static void updateObjectFromJson(JSONObject jsonObject, Object obj, boolean toNotifyFinish) {
		if(jsonObject == null || obj == null){
			return;
		}
		// canCast is used here rather than instanceof, so the object must reach the interface
		// through its own class or a superclass listing it directly.
		JsonSerializable spSeriToObj = canCast(obj.getClass(), JsonSerializable.class) ? (JsonSerializable) obj : null;
		JsonParseListener parseListener = canCast(obj.getClass(), JsonParseListener.class) ? (JsonParseListener)obj : null;
		List<MyField> allFields = getAllSerializableField(obj.getClass());
		if(allFields != null && allFields.size() != 0){
			for(int i = 0, size = allFields.size(); i<size; ++i){
				MyField field = allFields.get(i);
				String keyName = field.keyName;
				if(!jsonObject.has(keyName) || keyName == null || keyName.length() == 0){
					continue;
				}
				if(spSeriToObj != null){
					// A true return means the object consumed this key itself, and the default
					// mapping is skipped.
					if(spSeriToObj.parseSpecialField(keyName, field.realField, jsonObject)){
						continue;
					}
				}
				// keyType, not the declared field type, picks the branch, so a KeyType annotation
				// can steer how the value is read.
				Class<?> fe = field.keyType;
				Object value=null;
				try {
					if(fe.isArray()){
						value = extractArrayFromJson(jsonObject.optJSONArray(keyName), fe);
					} else if(canCast(fe, List.class)){
						value = extractListFromJson(jsonObject.optJSONArray(keyName), fe, field);
					} else{
						value = parseValue(keyName, fe, jsonObject);
					}
					// A null result leaves the field as it was, for example an empty JSON array, a
					// missing nested object, or a list with no convertible items.
					if(value != null){
						setValue(field.realField, fe, value, obj);
					}
				} catch (Exception e) {
					// Any failure is wrapped and aborts the remaining fields, and onFinishParse is
					// then not called.
					throw new RuntimeException(e);
				}
				
			}
			// The listener runs once after all fields, and also when the class has no serializable
			// fields, unless toNotifyFinish is false.
			if(parseListener != null && toNotifyFinish){
				parseListener.onFinishParse(jsonObject);
			}
		} else if(parseListener != null && toNotifyFinish){
			parseListener.onFinishParse(jsonObject);
		}
	}
	

	/**
	 * Creation order is a public static createInstanceForJson(JSONObject) whose return type can be
	 * cast to clazz, then the installed factory, then the no-arg constructor; the instance is then
	 * filled by updateObjectFromJson.
	 */
	public static <T> T extractObjectFromJson(JSONObject jsonObject, Class<T> clazz){

		if(jsonObject == null || clazz == null){
			return null;
		}
		
		Object obj = null;
		try {
			ClassInfo classInfo = getCacheClassInfo(clazz);
			Method cMethod;
			//判断是否有特殊构造函数
			if((classInfo.mask & ClassInfo.HAVE_INIT_CONTRUCTOR_METHOD) == 0){
				try {
		            // getMethod finds only public methods, inherited ones included; when none
		            // exists it throws and the lookup falls back to null.
		            cMethod = clazz.getMethod("createInstanceForJson", JSONObject.class);
		        } catch (Exception e) {
		            cMethod = null;
		        }
				int temp;
				// The method is kept only when its return type can be cast to clazz and it is both
				// public and static; otherwise it is discarded.
				if(cMethod != null && 
						canCast(cMethod.getReturnType(), clazz) && 
						Modifier.isPublic(temp = cMethod.getModifiers()) && 
						Modifier.isStatic(temp)){
					
				}else{
					cMethod = null;
				}
				// The shared marker is never written, so per-class results cannot leak between
				// classes.
				if(classInfo != ClassInfo.NOT_USE_CACHE){
					synchronized(classInfo){
					classInfo.contructorMethod = cMethod;
					classInfo.mask |= ClassInfo.HAVE_INIT_CONTRUCTOR_METHOD;
					}
				}
			} else {
				cMethod = classInfo.contructorMethod;
			}
			
		    if (cMethod == null) {
		        // A factory may return null to decline, and the no-arg constructor is used then.
		        if (sJsonInstanceFactory != null) {
		            obj = sJsonInstanceFactory.newInstance(clazz, jsonObject);
		        }
		        if (obj == null) {
		            obj = clazz.newInstance();
		        }
		    } else {
		        // Called with a null target because the method was checked to be static.
		        obj = cMethod.invoke(null, jsonObject);
		    }
		    
		    updateObjectFromJson(jsonObject, obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return (T) obj;
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input; items that convert to null are
	 * dropped, so [{...}, null, {...}] for an object class gives two items.
	 */
	public static <T> List<T> extractFromJsonArray(JSONArray jsonArray, Class<T> itemClass){
		List<T> result = null;
		if(jsonArray == null || itemClass == null || jsonArray.length() == 0){
			return result;
		}
		T tempItem;
		int len = jsonArray.length();
		result = new ArrayList<T>(len);
		for(int i = 0; i< len; ++i){
			tempItem = (T)extractFromJsonArray(itemClass, jsonArray, i);
			if(tempItem != null){
				result.add(tempItem);
			}
		}
		return result;
	}

	private static void setValue(Field field, Class<?> fieldClass, Object value, Object obj) throws Exception{

		// Primitive fields take the unboxed value; a wrapper field such as Integer is set with the
		// boxed value, which parseValue returns as the same wrapper type for the same class.
		if(fieldClass == int.class){
			field.setInt(obj, (Integer) value);
		} else if(fieldClass == long.class){
			field.setLong(obj, (Long)value);
		} else if(fieldClass == float.class){
			field.setFloat(obj, (Float)value);
		} else if(fieldClass == double.class){
			field.setDouble(obj, (Double)value);
		} else if(fieldClass == boolean.class){
			field.setBoolean(obj, (Boolean)value);
		} else if(fieldClass == char.class){
			field.setChar(obj, (Character)value);
		}else if(fieldClass == short.class){
			field.setShort(obj, (Short)value);
		}else if(fieldClass == byte.class){
			field.setByte(obj, (Byte)value);
		}else {
			// Reference types, including arrays, Lists, wrappers and nested objects, are assigned
			// as they are.
			field.set(obj, value);
		}
	}

	/**
	 * A null obj gives an empty string, because toJson maps null to "".
	 */
	public static String toJsonString(Object obj){
		Object json = toJson(obj);
		if(json != null){
			return json.toString();
		}
		return null;
	}
	
	/**
	 * Numbers missing or unreadable default to 0, and char, short and byte are read with optInt
	 * and narrowed, so 300 read as a byte becomes 44. Any type not listed is treated as a nested
	 * object; a missing one yields null and leaves the field alone.
	 */
	private static Object parseValue(String key, Class<?> fe, JSONObject jsonObject){
		try {
			if(fe == int.class || fe == Integer.class){
				return jsonObject.optInt(key, 0);
			} else if(fe == long.class || fe == Long.class){
				return jsonObject.optLong(key, 0);
			} else if(fe == float.class || fe == Float.class){
				// The cast boxes a Float, which matches the cast setValue uses for float fields.
				return (float)jsonObject.optDouble(key, 0);
			} else if(fe == double.class || fe == Double.class){
				return jsonObject.optDouble(key, 0);
			} else if(fe == boolean.class || fe == Boolean.class){
				return optJsonBoolean(key, jsonObject);
			} else if(fe == char.class || fe == Character.class){
				return (char)jsonObject.optInt(key);
			}else if(fe == short.class || fe == Short.class){
				return (short)jsonObject.optInt(key);
			}else if(fe == byte.class || fe == Byte.class){
				return (byte)jsonObject.optInt(key);
			}else if(fe == String.class){
				return jsonObject.optString(key);
			}else if(fe == JSONObject.class){
				return jsonObject.optJSONObject(key);
			}else if(fe == JSONArray.class){
				return jsonObject.optJSONArray(key);
			}else {
				// 认为是对象
				JSONObject json = jsonObject.optJSONObject(key);
				return extractObjectFromJson(json, fe);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Handles one level only; items that convert to null are dropped, so the array may be shorter
	 * than the JSON array, and no items at all yields null, leaving the field unchanged.
	 */
	private static Object extractArrayFromJson(JSONArray jsonArray, Class<?> fc){
		Class<?> itemType = fc.getComponentType();
		// jsonArray is passed from optJSONArray and is null for a null or non-array value, which
		// leaves the field unchanged.
		if(jsonArray == null){
			return null;
		}
		int size = jsonArray.length();
		ArrayList<Object> list = new ArrayList<Object>();
		for(int i = 0; i < size; ++i){
			if(jsonArray.opt(i) != null){
				Object item = extractFromJsonArray(itemType, jsonArray, i);
				if(item != null){
					list.add(item);
				}
			}
		}
		Object arr = null;
		if(list.size() == 0){
			
		}else{
			// For a primitive component such as int, Array.set unboxes each Integer into the new
			// int[].
			arr = Array.newInstance(itemType, list.size());
			for(int i = 0; i < list.size(); ++i){
				Array.set(arr, i, list.get(i));
			}
		}
		return arr;
	}
	
	/**
	 * Builds the list, then finds the item type from ListItemType or else from the first generic
	 * argument of the declared field type.
	 */
	private static Object extractListFromJson(JSONArray jsonArray, Class<?> listType, MyField myField){
		if(jsonArray == null){
			return null;
		}
		List<Object> list;
		// Interfaces report the abstract modifier, so a field declared as List gets an ArrayList.
		if(Modifier.isAbstract(listType.getModifiers())){
			list = new ArrayList<Object>();
		} else {
			try {
				list = (List<Object>) listType.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException("You must provide a public access Contructor without params" ,e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("You must provide a public access Contructor without params" ,e);
			}
		}
		
		Type itemType = myField.listItemType;
		if(itemType == null){
			Type listGeneric = myField.realField.getGenericType();
			if(listGeneric instanceof ParameterizedType){
				ParameterizedType pt = (ParameterizedType)listGeneric;
				Type[] actualType = pt.getActualTypeArguments();
				if(actualType.length > 0){
					itemType = actualType[0];
				}
			}
		}
		// Rejects item types it cannot build, for example List<List<String>> or List<? extends
		// Foo>; such fields must be handled in parseSpecialField.
		if((itemType instanceof Class && canCast((Class<?>) itemType, List.class)) ||
			itemType instanceof ParameterizedType ||
			itemType instanceof GenericArrayType ||
			itemType instanceof TypeVariable ||
			itemType instanceof WildcardType) {
			throw new RuntimeException("field :" + myField.realField.getName() + ", type:" + myField.realField.getGenericType() + ", the type is too complex, Please parse it yourself with override method of JsonSerializable#parseSpecialField()");
		}
		// A raw List field has no item type, so nothing is added and the method returns null.
		if(itemType != null){
			if(!(itemType instanceof Class<?>)){
				return null;
			}
			for(int i = 0; i < jsonArray.length(); ++i){
				if(jsonArray.opt(i) != null){
					Object object =extractFromJsonArray((Class<?>)itemType, jsonArray, i);
					if(object != null){
						list.add(object);
					}
				}
			}
		}

		// An empty list yields null, which leaves the field unchanged.
		return list != null && list.size() >0 ? list : null;
	}

	/**
	 * Converts one element the same way parseValue converts one key; missing numbers become 0 and
	 * missing strings come from optString.
	 */
	private static Object extractFromJsonArray(Class<?> fieldClass, JSONArray jsonArray, int i) {
		Object value = null;
		if(fieldClass == int.class || fieldClass == Integer.class){
			value = jsonArray.optInt(i);
		} else if(fieldClass == long.class || fieldClass == Long.class){
			value = jsonArray.optLong(i);
		} else if(fieldClass == float.class || fieldClass == Float.class){
			value = (float)jsonArray.optDouble(i);
		} else if(fieldClass == double.class || fieldClass == Double.class){
			value = jsonArray.optDouble(i);
		} else if(fieldClass == boolean.class || fieldClass == Boolean.class){
			value = optJsonBoolean(jsonArray, i);
		} else if(fieldClass == char.class || fieldClass == Character.class){
			value = (char)jsonArray.optInt(i);
		} else if(fieldClass == short.class || fieldClass == Short.class){
			value = (short)jsonArray.optInt(i);
		} else if(fieldClass == byte.class || fieldClass == Byte.class){
			value = (byte)jsonArray.optInt(i);
		}else if(fieldClass == String.class){
			value = jsonArray.optString(i);
		}else if(fieldClass == JSONObject.class){
			value = jsonArray.optJSONObject(i);
		}else if(fieldClass == JSONArray.class){
			value = jsonArray.optJSONArray(i);
		}else {
			//认为是对象
			if(fieldClass.isArray()||canCast(fieldClass, List.class)){
				throw new RuntimeException("Not support array or List with level >1 ! (即不支持多维数组)");
			}
			value = extractObjectFromJson(jsonArray.optJSONObject(i),fieldClass);
		}
		return value;
	}

	
	/**
	 * True only for the same class or an ancestor found by isSubClassOrInterface; primitives and
	 * wrappers never match each other, so canCast(int.class, Integer.class) is false.
	 */
	private static boolean canCast(Class<?> fromClass, Class<?> toClass){
		return fromClass != null && toClass != null && (fromClass == toClass || isSubClassOrInterface(fromClass, toClass));
	}
	
	/**
	 * Checks the direct interfaces of from and of each superclass while walking up; interfaces
	 * inherited only through another interface are not found.
	 */
	private static boolean isSubClassOrInterface(Class<?> from, Class<?> to){
		if(from == null || to == null){
			return false;
		}
		Class<?>[] interfaces = from.getInterfaces();
		if(interfaces != null && interfaces.length > 0){
			for(Class<?> temp : interfaces){
				if(temp == to){
					return true;
				}
			}
		}
		Class<?> superator = from.getSuperclass();
		while(superator != null){
			if(superator == to){
				return true;
			}
			if((interfaces = superator.getInterfaces()) != null && interfaces.length > 0){
				for(Class<?> temp : interfaces){
					if(temp == to){
						return true;
					}
				}
			}
			superator = superator.getSuperclass();
		}
		return false;
	}
	
	/**
	 * True for primitives and the eight wrappers; String is not included and is handled before
	 * this check in toJson.
	 */
	private static boolean isPrimite(Class<?> clazz){
		if(clazz == null){
			return false;
		}
		if(clazz.isPrimitive()){
			return true;
		} else if(clazz == Long.class ||
				clazz == Integer.class ||
				clazz == Float.class ||
				clazz == Double.class ||
				clazz == Character.class ||
				clazz == Boolean.class ||
				clazz == Short.class ||
				clazz == Byte.class){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null becomes "", strings and primitives or wrappers pass through, arrays and Lists become
	 * JSONArrays item by item, exact JSONObject or JSONArray instances pass through, and anything
	 * else becomes a JSONObject of its annotated fields.
	 */
	public static Object toJson(Object obj) {

		if(obj == null){
			return "";
		}
		Class<?> clazz = obj.getClass();
		if (canCast(clazz, CharSequence.class)) {// 字符串
			return ((CharSequence) obj).toString();
		} else if (isPrimite(clazz)) {//java原子类型
			return obj;
		} else if (clazz.isArray()) {//数组
			JSONArray jsonArray = new JSONArray();
			int size = Array.getLength(obj);
			Class<?> tempClass = clazz.getComponentType();
			Object tempItem;
			for (int i = 0; i < size; ++i) {
				// A null element is stored as an empty string, because toJson maps null to "".
				tempItem = toJson(Array.get(obj, i));
				if (tempItem != null) {
					jsonArray.put(tempItem);
				}
			}
			return jsonArray;
		} else if (canCast(clazz, List.class)) {//列表类型
			JSONArray jsonArray = new JSONArray();
			List<?> list = (List<?>) obj;
			int size = list.size();
			Object tempItem;
			for (int i = 0; i < size; ++i) {
				tempItem = toJson(list.get(i));
				if (tempItem != null) {
					jsonArray.put(tempItem);
				}
			}
			return jsonArray;
		} else if (clazz == JSONObject.class || clazz == JSONArray.class) {//已被json包装类的类型
			return obj;
		} else {//复杂类型
			try {
				Field field;
				Object fieldValue;
				
				List<MyField> fields = getAllSerializableField(clazz);
				JsonSerializable jsonSeri = canCast(clazz, JsonSerializable.class) ? (JsonSerializable) obj : null;
				
				JSONObject jsonObject = new JSONObject();
				if(fields != null && fields.size() != 0){
					for (MyField myField : fields) {
						String keyName = myField.keyName;
						if(jsonSeri != null){
							// A true return means the object wrote this key itself, and default
							// serialization of the field is skipped.
							if(jsonSeri.seriSpecialField(keyName, myField.realField, jsonObject)){
								continue;
							}
						}
						field = myField.realField;
						fieldValue = field.get(obj);
						// Null fields are left out, so their keys are absent from the output.
						if(fieldValue != null){
							jsonObject.put(keyName, toJson(fieldValue));
						}
					}
				}				
				return jsonObject;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Whether the class carries CacheMember is decided once, on first sight, and the result stays
	 * stored for later calls.
	 */
	private static ClassInfo getCacheClassInfo(Class<?> clazz){
		ClassInfo info = sCacheSerializableFields.get(clazz);
		if(info == null){
			synchronized (sCacheSerializableFields) {
				if(!clazz.isAnnotationPresent(CacheMember.class)){
					info = ClassInfo.NOT_USE_CACHE;
				} else{
					info = new ClassInfo();
				}
				sCacheSerializableFields.put(clazz, info);
			}
		}
		return info;
	}
	
	/**
	 * Returns every declared field, static and unannotated ones included, with keyName possibly
	 * null; only gatherAllFieldInfos uses it.
	 */
	private static List<MyField> getAllFields(Class<?> clazz){
		List<MyField> seriFields = getAllFieldsInner(clazz, false);

		return seriFields;
	}
	
	/**
	 * Cached classes compute their field list once and store it behind HAVE_INIT_FIELDS; uncached
	 * classes rebuild it on every call.
	 */
	private static List<MyField> getAllSerializableField(Class<?> clazz){

		List<MyField> seriFields;
		ClassInfo ci = getCacheClassInfo(clazz);
		if(ci == ClassInfo.NOT_USE_CACHE){
			seriFields = getAllFieldsInner(clazz, true);
		} else {
			seriFields = ci.seriFields;
			if((ci.mask & ClassInfo.HAVE_INIT_FIELDS)<=0){
				seriFields = getAllFieldsInner(clazz, true);
				
				synchronized (ci) {
					ci.seriFields = seriFields;
					ci.mask |= ClassInfo.HAVE_INIT_FIELDS;
				}
			}
		}

		return seriFields;
	}
	
	/**
	 * Walks from clazz up to, but not including, Object. With onlyVaildSerializer set, keeps only
	 * KeyName fields and drops static fields and enum constants.
	 */
	private static List<MyField> getAllFieldsInner(Class<?>clazz, boolean onlyVaildSerializer){
		List<MyField> result = new ArrayList<MyField>();
		Field[] tempFields;
		Class<?> tempClass = clazz;
		MyField tempField;
		while(tempClass != null && tempClass != Object.class){
			if((tempFields = tempClass.getDeclaredFields()) != null && tempFields.length > 0){
				for(Field field : tempFields){
					if(onlyVaildSerializer && !field.isAnnotationPresent(KeyName.class)){
						continue;
					}
					if(onlyVaildSerializer && (Modifier.isStatic(field.getModifiers()) || field.isEnumConstant())){
						continue;//跳过静态字段和枚举常量
					}
					// Makes private fields readable and writable for the later get and set calls.
					field.setAccessible(true);
					tempField = new MyField();
					tempField.realField = field;
					if(field.isAnnotationPresent(KeyName.class)){
						tempField.keyName = field.getAnnotation(KeyName.class).value();
					}
					
					if(field.isAnnotationPresent(KeyType.class)){
						tempField.keyType = field.getAnnotation(KeyType.class).value();
					}else {
						tempField.keyType = field.getType();
					}
					if(field.isAnnotationPresent(ListItemType.class)){
						tempField.listItemType = field.getAnnotation(ListItemType.class).value();
					}
					result.add(tempField);
				}
			}
			tempClass = tempClass.getSuperclass();
		}
		return result;
	}
	
	/**
	 * A JSON boolean is used as it is; anything else goes through optInt with default -1 and
	 * counts as true only when above zero, so 1 or "2" is true while 0, a missing key or "yes" is
	 * false.
	 */
	private static boolean optJsonBoolean(String key, JSONObject jsonObject) {
		boolean result = false;
		try {
			Object v = jsonObject.opt(key);
			if (v instanceof Boolean) {
				result = (Boolean) v;
			} else {
				int value = jsonObject.optInt(key, -1);
				result = (value > 0 ? true : false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same rule as the key-based version, applied to one array index.
	 */
	private static boolean optJsonBoolean(JSONArray jsonArray, int idx){
		boolean result = false;
		try {
			Object v = jsonArray.opt(idx);
			if (v instanceof Boolean) {
				result = (Boolean) v;
			} else {
				int value = jsonArray.optInt(idx, -1);
				result = (value > 0 ? true : false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * Optional hook consulted only when a class has no usable createInstanceForJson; while null,
	 * the no-arg constructor is used.
	 */
	private static IJsonInstanceFactory sJsonInstanceFactory;
	
	public static void setJsonInstanceFactory(IJsonInstanceFactory factory) {
	    sJsonInstanceFactory = factory;
	}
	
	/**
	 * Lists name:value for every non-null declared field, annotated or not, with a comma after
	 * each. Because count starts at -1, line breaks follow the 2nd, 5th, 8th and later every third
	 * entries.
	 */
	private static String gatherAllFieldInfos(Object obj) {
	    List<MyField> list = getAllFields(obj.getClass());
	    StringBuilder sb = new StringBuilder();
	    sb.append("[");
	    int count = -1;
	    for(MyField field : list) {
	        try {
                Object value = field.realField.get(obj);
                if(value != null) {
                    
                    sb.append(field.realField.getName()).append(":").append(value).append(",");
                    
                    sb.append(count % 3 == 0 ? "\n" : "");
                    ++count;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
	    }
	    sb.append("]");
	    return sb.toString();
	}
	
	/**
	 * Writes the result to standard output.
	 */
	public static void printAllFieldInfos(Object obj) {
	    System.out.println(gatherAllFieldInfos(obj));
	}
	
	
	/**
	 * 解析出Json里面的某个值
	 * 
	 * @param data
	 * @param paramKey 参数名
	 * @return
	 */
	public static String parseValueByName(String data, String paramKey) {
		String gateApi = "";
		// Blank input, as judged by StringUtils.isEmpty, returns an empty string; unparseable JSON also returns an
		// empty string after logging.
		if (StringUtils.isEmpty(data) || StringUtils.isEmpty(paramKey)) {
			return gateApi;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A missing key also gives an empty string from optString.
			gateApi = jsonObject.optString(paramKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gateApi;
	}

	/**
	 * 更新或追加键值对
	 * 
	 * @param jsonData
	 *            json字符串
	 * @param paramKey
	 *            参数名
	 * @param paramValue
	 *            参数值
	 * @return
	 */
	public static String addOrUpdateValue(String jsonData, String paramKey,
			String paramValue) {
		// The input is returned unchanged when any argument is blank or the JSON cannot be parsed.
		String updatedData = jsonData;
		if (StringUtils.isEmpty(jsonData) || StringUtils.isEmpty(paramKey) || StringUtils.isEmpty(paramValue)) {
			return updatedData;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// The value is always stored as a JSON string, so "5" is written quoted rather than as
			// a number.
			jsonObject.put(paramKey, paramValue);
			updatedData = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updatedData;
	}
}
