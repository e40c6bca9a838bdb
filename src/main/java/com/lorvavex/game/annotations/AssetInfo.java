/*
 * Runtime-retained field annotation that lets reflection read each asset field's memory-management
 * mode, which is AUTOMATIC unless the field says otherwise.
 */
package com.lorvavex.game.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asset field information, read by Game.freeAssets. Fields with MANUAL memory management are not
 * freed by the game, their owner releases them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AssetInfo {

    enum MemoryManagement { AUTOMATIC, MANUAL }

    MemoryManagement memoryManagement() default MemoryManagement.AUTOMATIC;
}
