package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, written in place of the one the data-binding compiler
 * generates. It merges the mapper of this app's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.talnolor.android.DataBinderMapperImpl());
  }
}
