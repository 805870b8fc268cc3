window.dgInjected = true;
