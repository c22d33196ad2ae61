/*
 * Looks up Android resources by their name and type in the app's own package, keyed by a small
 * immutable name/type pair. A missing name or type short-circuits to 0 or false without touching
 * the resource system.
 */
package com.lorlatra.common.privacyv2.tools;

import android.content.Context;

public class ResourceUtils {

  public static int getResourceIdBy(Context context, ResourceBean resourceBean) {
    String defType = resourceBean.getDefType();
    String name = resourceBean.getName();
    if (defType == null || name == null) {
      return 0;
    }
    return context.getResources().getIdentifier(name, defType, context.getPackageName());
  }

  public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean) {
    String defType = resourceBean.getDefType();
    String name = resourceBean.getName();
    if (defType == null || name == null) {
      return false;
    }
    int res = context.getResources().getIdentifier(name, defType, context.getPackageName());
    // getIdentifier returns 0 when nothing matches, so any nonzero id means the resource exists.
    return res != 0;
  }

  public static int getResourceIntegerValue(Context context, ResourceBean resourceBean) {
    // When the lookup fails, id 0 is passed to getInteger, and Android reports that by throwing
    // Resources.NotFoundException, so check with checkResourceIdExisted first if the resource may
    // be absent.
    return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
  }

  public static class ResourceBean {

    private final String name;
    private final String defType;

    public ResourceBean(String name, String defType) {
      this.name = name;
      this.defType = defType;
    }

    public String getName() {
      return name;
    }

    public String getDefType() {
      return defType;
    }
  }
}
