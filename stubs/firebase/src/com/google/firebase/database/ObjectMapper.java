/*
 * Converts values both ways between Java objects and the in-memory tree: toTree builds maps sorted
 * by KEY_ORDER on write, and reads go through toPlain and then convert.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns Java values into
 * tree data and back the way the client's class mapper does. A class is read through its public
 * getX()/isX() getters and filled through its setX() setters (every class the app stores has both);
 * the property name is the accessor name without its prefix and with the leading capitals lower
 * case (getE_mail and setE_mail are "e_mail", isAllowChat is "allowChat"). Unknown keys are
 * skipped. Numbers (the app stores only whole ones) are kept as Long.
 */
final class ObjectMapper {

    private ObjectMapper() {
    }

    /** Firebase key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            // A Double or Float is cut to a whole Long here, unlike the client, which keeps
            // fractional numbers as Double.
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else {
            // Only public getters are read here, unlike the client's mapper, which also reads
            // public fields and honours annotations such as @Exclude and @PropertyName.
            for (Method m : value.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    putChild(node, name, invoke(m, value));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** Tree data as plain Java values: HashMap, or ArrayList for index-keyed nodes, and leaves. */
    static Object toPlain(Object data) {
        if (!(data instanceof Map)) {
            return data;
        }
        Map<?, ?> node = (Map<?, ?>) data;
        int max = -1;
        boolean indexes = true;
        for (Object key : node.keySet()) {
            Integer i = intKey((String) key);
            if (i == null || i < 0) {
                indexes = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (indexes && max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(node.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : node.entrySet()) {
            map.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return map;
    }

    /** A plain value (see toPlain) as the given type. */
    static Object convert(Object value, Type type) {
        Class<?> cls = rawClass(type);
        if (value == null || cls == Object.class) {
            return value;
        }
        if (cls == String.class) {
            if (value instanceof String) {
                return value;
            }
        } else if (cls == Boolean.class || cls == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
        } else if (cls == Integer.class || cls == int.class) {
            // Long, Double and Float target types have no branch, so asking for one ends in the
            // exception below, unlike the client, which converts numbers to those types.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        } else if (Map.class.isAssignableFrom(cls)) {
            if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<Object, Object> map = (Map<Object, Object>) instantiate(cls.isInterface() ? HashMap.class : cls);
                Type valueType = typeArgument(type, 1);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    map.put(e.getKey(), convert(e.getValue(), valueType));
                }
                return map;
            }
        } else if (Collection.class.isAssignableFrom(cls)) {
            if (value instanceof List) {
                @SuppressWarnings("unchecked")
                Collection<Object> list = (Collection<Object>) instantiate(cls.isInterface() ? ArrayList.class : cls);
                Type elementType = typeArgument(type, 0);
                for (Object element : (List<?>) value) {
                    list.add(convert(element, elementType));
                }
                return list;
            }
        } else if (value instanceof Map) {
            return toBean((Map<?, ?>) value, cls);
        }
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName()
                + " to " + cls.getName());
    }

    private static Object toBean(Map<?, ?> value, Class<?> cls) {
        Object bean = instantiate(cls);
        Map<String, Method> setters = new HashMap<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                setters.put(propertyName(m.getName().substring(3)), m);
            }
        }
        for (Map.Entry<?, ?> e : value.entrySet()) {
            Method setter = setters.get(e.getKey());
            try {
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                }
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        return bean;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return propertyName(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Object invoke(Method m, Object target) {
        try {
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object instantiate(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + cls.getName() + " needs a constructor with no arguments", e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }
}
