/*
 * Receives tap and long-press events for list or grid items, by position.
 */
package com.vellenor.storage.media.listeners;

public interface OnListGridItemClickListener
{
  void onItemClick(int position);

  boolean onItemLongClick(int position);
}
