package com.weltaria.common.act.v2.template;

import android.os.Bundle;

/**
 * 游戏页模板（宿主包名 + ".GameAct"），在启动页模板仍是当前模板时预先初始化
 */
public abstract class GameTemplate extends BaseTemplate {

    /** 启动页模板生效时即调用，提前准备游戏页 */
    public abstract void preInit();

    /** 启动页 onCreate 的 super 调用之前 */
    public abstract void preOnCreateBeforeSuper(Bundle savedInstanceState);

    /** 启动页 onCreate 之后 */
    public abstract void preOnCreate(Bundle savedInstanceState);
}
