/*
 * Marker type with no members, shared base for the view contracts.
 */
package com.vellenor.common.mvp.view;

public interface IBaseView
{
}
