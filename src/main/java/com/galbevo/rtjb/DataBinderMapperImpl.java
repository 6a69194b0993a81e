package com.galbevo.rtjb;

import android.util.SparseIntArray;

import e.m.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper for this module; the lookup table built in the static block is empty.
 */
public class DataBinderMapperImpl extends c {
  static {
    new SparseIntArray(0);
  }

  // Binding mappers of the libraries this module depends on
  @Override
  public List<c> a() {
    // Capacity 2 matches the two dependency mappers added below.
    ArrayList<c> dependencies = new ArrayList<c>(2);
    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dependencies.add(new com.chad.library.DataBinderMapperImpl());
    return dependencies;
  }
}
