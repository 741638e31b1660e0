/*
 * View contract combining the base marker with progress showing and hiding.
 */
package com.vellenor.common.mvp.view;

public interface IBaseWithProgressView extends IBaseView, IProgressView
{
}
