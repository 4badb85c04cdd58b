package com.ellalio.drawstylefoto;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no layouts of its own and only hands data binding the base adapters mapper as a
 * dependency.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray emptyIndexMap = new SparseIntArray(0);

  @Override
  public List collectDependencies() {
    ArrayList arrayList = new ArrayList(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }
}
