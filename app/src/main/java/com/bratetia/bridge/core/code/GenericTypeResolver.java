/*
 * Finds the concrete type arguments that a target object's class supplies to a generic interface
 * or superclass. The constructor walks the whole generic hierarchy once and records, for each
 * parameterized ancestor, which actual type each of its type variables received. The lookup
 * methods then walk the superclass chain to the requested interface or superclass and use those
 * records to replace type variables with concrete types. The cache is filled only in the
 * constructor, so later lookups depend on the target given there.
 */
package com.bratetia.bridge.core.code;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @description: 泛型类型处理器
 **/
public final class GenericTypeResolver {
    private static final String TAG = "GenericResolvableType"; // /** log id */
    /**
     * Keyed by raw class; if the walk reaches the same raw class twice, the later entry replaces
     * the earlier one.
     */
    private final HashMap<Class<?>, ActualType> typeCache = new HashMap<>(); // /** 类型缓存 */
    private final Object target; // 目标对象
    
    public GenericTypeResolver(Object target) {
        this.target = target;
        resolveHierarchy(target.getClass());
    }
    
    /**
     * 获取TypeVariable的真实类型
     */
    private Type resolveVariable(TypeVariable<?> variable) {
        // 检测Type变量声明的地方（类、方法、或者构造函数）是否还是类文件
        if (!(variable.getGenericDeclaration() instanceof Class)) {
            return null;
        }
        // Follows a chain of variables until it reaches a concrete type. For class C extends
        // B<Integer> where B<T> extends Base<T>, Base's argument is B's T, which the cache maps to
        // Integer. Returns null when the variable belongs to a method or constructor, or when its
        // owner was never cached.
        Class<?> ownerClass = (Class<?>) variable.getGenericDeclaration();
        ActualType actualType = typeCache.get(ownerClass); // 在缓存中查找ownerClass的实际类型
        if (actualType != null) {
            Type resolvedType = actualType.getActualType(variable); // 根据变量获取真实类型
            // 若该类型实际还是TypeVariable，则继续递归获取
            if (resolvedType instanceof TypeVariable) {
                return resolveVariable((TypeVariable<?>) resolvedType);
            }
            return resolvedType;
        }
        return null;
    }
    
    /**
     * Resolve the interfaces or superclass
     * 解析并缓存 Hierarchy中参数化的 类型信息 到 typeCache。
     */
    private void resolveHierarchy(Class<?> clazz) {
        // 解析父类
        Type type = clazz.getGenericSuperclass();
        // Object is skipped because it carries no generic information; interfaces return null from
        // getGenericSuperclass, which ends that branch.
        if (type != null && type != Object.class) {
            resolveType(type);
        }
        // 解析接口
        Type[] types = clazz.getGenericInterfaces();
        for (Type t : types) {
            resolveType(t);
        }
    }
    
    /**
     * 检查此类型是否为参数化类型（泛型对象）
     * 并缓存泛型中的实际类型
     */
    private void resolveType(Type type) {
        Class<?> cls;
        // 检查此类型是否为参数化类型
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // 获取实际类型参数
            Type[] actualTypeArguments = pt.getActualTypeArguments();
            // 获取原始类型
            cls = (Class<?>) pt.getRawType();
            // The actual arguments and the raw class's declared variables line up by position, so
            // entry i of one is the value of entry i of the other.
            TypeVariable<? extends Class<?>>[] typeVariables = cls.getTypeParameters();
            // 缓存真实的class类型类型
            ActualType actualType = new ActualType(actualTypeArguments, typeVariables);
            typeCache.put(cls, actualType);
        } else {
            // A non-parameterized ancestor is not cached but is still walked, since its own
            // ancestors may be parameterized.
            cls = (Class<?>) type;
        }
        // 递归解析
        resolveHierarchy(cls);
    }
    
    /**
     * 解析指定 interface 的泛型类型
     *
     * @param clazz clazz 的class对象
     * @param interfaceClazz clazz 的interface
     * @return Type[]
     */
    private Type[] resolveInterfaceArguments(Object clazz, Class<?> interfaceClazz) {
        if (clazz == null) {
            return null;
        }
        Class<?> rootClass;
        if (clazz instanceof Class<?>) {
            rootClass = (Class<?>) clazz;
        } else {
            rootClass = clazz.getClass();
        }
        // Only interfaces declared directly on each class are checked. An interface inherited
        // through another interface is not reached, and a matching interface used without type
        // arguments is skipped.
        Type[] interfaceTypes = rootClass.getGenericInterfaces();
        for (Type interfaceType : interfaceTypes) {
            // 检查接口否为参数化类型
            if (interfaceType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) interfaceType;
                // 检查是否有对应的接口
                if (!BridgeUtils.matchesClass(interfaceClazz, parameterizedType.getRawType())) {
                    continue;
                }
                // 获取接口的泛型类型
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                Type[] resultTypes = new Type[actualTypes.length]; // 创建用于接收的数组
                int j = 0;
                int len = actualTypes.length;
                // 遍历泛型，保存被赋值后的真实类型
                while (j < len) {
                    Type actualType = actualTypes[j];
                    // 泛型变量需进一步解析
                    if (actualType instanceof TypeVariable) {
                        Type resultType = resolveVariable((TypeVariable<?>) actualType);
                        // A variable that cannot be resolved is kept as the variable itself, so
                        // callers may still find a TypeVariable in the result.
                        if (resultType == null) {
                            resultType = actualTypes[j];
                        }
                        resultTypes[j] = resultType;
                    } else {
                        resultTypes[j] = actualType;
                    }
                    j++;
                }
                return resultTypes;
            }
        }
        // 递归调用
        return resolveInterfaceArguments(rootClass.getSuperclass(), interfaceClazz);
    }
    
    /**
     * 解析指定 superclass 的泛型类型
     *
     * @param clazz clazz 的class对象
     * @param parentClazz clazz 的parentClazz
     * @return Type[]
     */
    private Type[] resolveSuperclassArguments(Object clazz, Class<?> parentClazz) {
        // Walks the superclass chain from the target until it reaches a class whose direct generic
        // superclass is parentClazz with type arguments. Returns null when getSuperclass runs out
        // past Object.
        if (clazz == null) {
            return null;
        }
        Class<?> rootClass;
        if (clazz instanceof Class<?>) {
            rootClass = (Class<?>) clazz;
        } else {
            rootClass = clazz.getClass();
        }
        // 检查父类是否为参数化类型
        Type parentType = rootClass.getGenericSuperclass();
        if (parentType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) parentType;
            // 仅处理相关泛型
            if (BridgeUtils.matchesClass(parentClazz, parameterizedType.getRawType())) {
                // 获取父类的泛型
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                Type[] resultTypes = new Type[actualTypes.length]; // 创建用于接收的数组
                int len = actualTypes.length;
                // 遍历泛型，保存被赋值后的真实类型
                for (int i = 0; i < len; i++) {
                    Type actualType = actualTypes[i];
                    // 泛型变量需进一步解析
                    if (actualType instanceof TypeVariable) {
                        Type resultType = resolveVariable((TypeVariable<?>) actualType);
                        if (resultType == null) {
                            resultType = actualTypes[i];
                        }
                        resultTypes[i] = resultType;
                    } else {
                        resultTypes[i] = actualType;
                    }
                }
                return resultTypes;
            }
        }
        // 递归调用
        return resolveSuperclassArguments(rootClass.getSuperclass(), parentClazz);
    }
    
    /**
     * 解析interfaceClazz实现子类的泛型类型
     *
     * @param interfaceClazz interface的class对象
     * @return Type[]
     */
    public Type[] getInterfaceTypeArguments(Class<?> interfaceClazz) {
        // 未实现接口
        if (!interfaceClazz.isInstance(target)) {
            String msg = target.getClass().getSimpleName() + " is no implements class:" + interfaceClazz;
            return null;
        }
        // isInstance ensures the interface is somewhere in the hierarchy, but the walk can still
        // return null when the interface is reached only through another interface or is used
        // without type arguments.
        return resolveInterfaceArguments(target.getClass(), interfaceClazz);
    }
    
    /**
     * 解析superclass子类的泛型类型
     *
     * @param superclassClazz superclass的class对象
     * @return Type[]
     */
    public Type[] getSuperclassTypeArguments(Class<?> superclassClazz) {
        // Passes the object itself; resolveSuperclassArguments accepts either an object or a Class
        // and takes the object's class.
        return resolveSuperclassArguments(target, superclassClazz);
    }
    
    /**
     * 实际类型 缓存
     * <p>
     * 包含两种类型
     * 1、真实的声明类型
     * 2、泛型类型（类、方法、变量）
     */
    public static class ActualType {
        public Type[] actualTypes;
        public TypeVariable<?>[] typeVariables;
        
        public ActualType(Type[] actualTypes, TypeVariable<?>[] typeVariables) {
            this.actualTypes = actualTypes;
            this.typeVariables = typeVariables;
        }
        
        /**
         * 获取 TypeVariable 的实际类型
         *
         * @param type 变量（类、方法、变量）
         * @return variable type
         */
        public Type getActualType(TypeVariable<?> type) {
            // Example: for Map<K, V> used as Map<String, Integer>, typeVariables is [K, V] and
            // actualTypes is [String, Integer], so looking up V returns Integer. Returns null when
            // no name matches.
            for (int i = 0; i < typeVariables.length; ++i) {
                // 比较名称，而不是内存地址
                if (BridgeUtils.matchesName(typeVariables[i].getName(), type)) {
                    return actualTypes[i];
                }
            }
            return null;
        }
        
        @Override
        public String toString() {
            return "ActualType{"
                    + "actualTypes="
                    + Arrays.toString(actualTypes)
                    + ", typeVariables="
                    + Arrays.toString(typeVariables)
                    + '}';
        }
    }
}
