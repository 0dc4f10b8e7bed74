package app.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodInvoker {

  private final Map<String, Method> methodsByName = new HashMap<>();

  @SuppressWarnings("rawtypes")
  public MethodInvoker(Class klass) {
    // Public methods only, inherited ones included; of overloads sharing a name, only one is kept.
    for( Method method : klass.getMethods() ) {
      // The state classes are package-private, so their public methods can't be invoked from
      // here unless access checks are suppressed.
      method.setAccessible(true);
      methodsByName.put(method.getName(), method);
    }
  }

  public void invoke(Object obj, String method, Object... args) {
    Method m = methodsByName.get(method);
    try {
      // An unknown name or a failing call is printed, never thrown; any return value is dropped.
      m.invoke(obj, args);

    } catch( Exception e ) {
      e.printStackTrace();
    }
  }

}
