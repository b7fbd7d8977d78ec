package company.mb.raiffeisen.ui.excerciseFill;
