package ai.movi
