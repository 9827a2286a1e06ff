/*
 * Builds a map from name to function instance on first lookup, by scanning the class path under
 * the function package, and answers every lookup from that map. Each concrete BaseMethod subclass
 * found is created once through its public no-argument constructor. It is filed under its method
 * signature and under each of its aliases. A later class with the same key replaces an earlier
 * one, so scan order decides any collision.
 */
package com.dravetor.ferrari.core.method;

import com.google.common.reflect.ClassPath;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The functions a script can call: every concrete {@link BaseMethod} under the function package on
 * the class path, by signature and alias.
 */
public class FunctionRegistry {
    private static final String FUNCTION_PACKAGE = "com.dravetor.ferrari.funcset";
    private static Map<String, BaseMethod> functions;

    /**
     * The function of that name, or null.
     */
    public static BaseMethod get(String name) {
        return functions().get(name);
    }

    /**
     * Synchronized so only one thread scans. A failed scan throws before the field is set, so the
     * next call scans again.
     */
    private static synchronized Map<String, BaseMethod> functions() {
        if (functions == null) {
            // Uses the thread's context class loader when there is one, so classes visible to the
            // caller are found, and falls back to the loader of this class.
            ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : FunctionRegistry.class.getClassLoader();
            Map<String, BaseMethod> found = new HashMap<String, BaseMethod>();
            try {
                for (ClassPath.ClassInfo info : ClassPath.from(loader).getTopLevelClassesRecursive(FUNCTION_PACKAGE)) {
                    Class<?> type = info.load();
                    // Interfaces report abstract too, so both they and abstract classes are
                    // skipped.
                    if (!BaseMethod.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                        continue;
                    }
                    // One class without a public no-argument constructor fails the whole load with
                    // IllegalStateException.
                    BaseMethod function = (BaseMethod) type.getConstructor().newInstance();
                    found.put(function.getMethodSignature(), function);
                    for (String alias : function.getAliasName()) {
                        found.put(alias, function);
                    }
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load the functions of " + FUNCTION_PACKAGE, e);
            }
            // Assigned only after the full scan, so no partial map is ever returned.
            functions = found;
        }
        return functions;
    }
}
