/*
 * Builds an ad provider from a response in one of three modes. The constructor used fixes the
 * mode, stores it in a as 0, 1 or 2, and keeps that mode's input in g without a type. c fills the
 * shared qa0 builder with the configuration, extras and a wrapper around the response info,
 * response and listener module. It then builds the mode's component graph over that builder and
 * returns provider.c applied to provider.b. The builder is changed in place, so its fields keep
 * values from earlier calls unless overwritten.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzba;

public final class oo0 extends po0 {
   public final int a;
   public final w50 b;
   public final qa0 c;
   /**
    * Holds an he0, mp0 or gv0 depending on the constructor, and c casts it back based on a, so a
    * and g must always be set together.
    */
   public final Object g;
   public final wc0 d;
   public final uo0 e;
   public final mn0 f;

   public oo0(w50 contextModule, he0 providerInput, qa0 signalsBuilder, wc0 clock, uo0 listenerModule, mn0 serviceModule) {
      super();
      this.a = 0;
      this.b = contextModule;
      this.g = providerInput;
      this.c = signalsBuilder;
      this.d = clock;
      this.e = listenerModule;
      this.f = serviceModule;
   }

   public oo0(w50 contextModule, qa0 signalsBuilder, mp0 providerInput, wc0 clock, uo0 listenerModule, mn0 serviceModule) {
      super();
      this.a = 1;
      this.b = contextModule;
      this.c = signalsBuilder;
      this.g = providerInput;
      this.d = clock;
      this.e = listenerModule;
      this.f = serviceModule;
   }

   public oo0(w50 contextModule, qa0 signalsBuilder, wc0 clock, gv0 providerInput, uo0 listenerModule, mn0 serviceModule) {
      super();
      this.a = 2;
      this.b = contextModule;
      this.c = signalsBuilder;
      this.d = clock;
      this.g = providerInput;
      this.e = listenerModule;
      this.f = serviceModule;
   }

   @Override
   public final qw0 c(kv0 configuration, Bundle extras, yu0 response, fv0 responseInfo) {
      q90 provider;
      qa0 builder;
      jm flag;
      w50 parent;
      switch(this.a) {
      case 0: {
         builder = this.c;
         builder.c = configuration;
         builder.d = extras;
         builder.f = new rv0(responseInfo, response, this.e, 14);
         flag = pm.E4;
         // The service module is attached only while the E4 flag is on; when the flag is off,
         // builder.g keeps whatever an earlier call left there.
         if ((Boolean)zzba.zzc().a(flag)) {
            builder.g = this.f;
         }

         parent = this.b.b;
         ra0 input = new ra0(builder);
         he0 source = (he0)this.g;
         jg defaults = new jg(null, 15);
         wc0 clock = this.d;
         pf1.i(clock, wc0.class);
         pf1.i(source, he0.class);
         // Mode 0 also passes a jg defaults object and reads the provider from u50's p field,
         // while mode 1 uses e60's o field and mode 2 calls h60.zza.
         provider = (q90)(new u50(parent, defaults, source, new od0(9), clock, input, new jg(25), null, null)).p.zzb();
         break;
      }
      case 1: {
         builder = this.c;
         builder.c = configuration;
         builder.d = extras;
         builder.f = new rv0(responseInfo, response, this.e, 14);
         flag = pm.E4;
         if ((Boolean)zzba.zzc().a(flag)) {
            builder.g = this.f;
         }

         parent = this.b.b;
         ra0 input = new ra0(builder);
         mp0 source = (mp0)this.g;
         wc0 clock = this.d;
         pf1.i(clock, wc0.class);
         pf1.i(source, mp0.class);
         provider = (q90)(new e60(parent, new od0(9), clock, input, new jg(25), source, null, null)).o.zzb();
         break;
      }
      default: {
         builder = this.c;
         builder.c = configuration;
         builder.d = extras;
         builder.f = new rv0(responseInfo, response, this.e, 14);
         flag = pm.D4;
         // Only mode 2 checks the D4 flag, and a null gv0 leaves builder.e unchanged instead of
         // clearing it.
         if ((Boolean)zzba.zzc().a(flag)) {
            gv0 source = (gv0)this.g;
            if (source != null) {
               builder.e = source;
            }
         }

         flag = pm.E4;
         if ((Boolean)zzba.zzc().a(flag)) {
            builder.g = this.f;
         }

         parent = this.b.b;
         ra0 input = new ra0(builder);
         wc0 clock = this.d;
         pf1.i(clock, wc0.class);
         provider = (new h60(parent, new od0(9), clock, input, new jg(25), null, null)).zza();
      }
      }

      return provider.c(provider.b());
   }
}
